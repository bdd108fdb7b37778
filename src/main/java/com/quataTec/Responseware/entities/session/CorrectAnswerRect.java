package com.quataTec.Responseware.entities.session;

import com.quataTec.Responseware.entities.session.polling.question.Coordinates;

/**
 * Correct area of a hotspot image; the corners are fractions of the image size.
 */
public class CorrectAnswerRect {

  /**
   * Fractions of the image size: (0.25, 0.5) on an 800 by 600 image is pixel (200, 300).
   */
  private Coordinates topLeft;
  private Coordinates bottomRight;

  public Coordinates getTopLeft() {
    return topLeft;
  }

  public void setTopLeft(Coordinates topLeft) {
    this.topLeft = topLeft;
  }

  public Coordinates getBottomRight() {
    return bottomRight;
  }

  public void setBottomRight(Coordinates bottomRight) {
    this.bottomRight = bottomRight;
  }
}
