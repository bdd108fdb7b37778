package com.quataTec.Responseware.entities.session.polling.question;

/**
 * A hotspot point; x and y are fractions of the image width and height.
 */
public class Coordinates {

  /**
   * Fractions of the image size: x 0.5 on a 400-pixel-wide image is pixel 200.
   */
  private float x;
  private float y;

  /**
   * Both values start at 0.
   */
  public Coordinates() {
  }

  public Coordinates(float x, float y) {
    this.x = x;
    this.y = y;
  }

  /**
   * Copy constructor; a null argument throws.
   */
  public Coordinates(Coordinates coordinates) {
    this.x = coordinates.x;
    this.y = coordinates.y;
  }

  public float getX() {
    return x;
  }

  public void setX(float x) {
    this.x = x;
  }

  public float getY() {
    return y;
  }

  public void setY(float y) {
    this.y = y;
  }
}
