/*
 * Holds one answer choice: its text or HTML, the value shown to the user, the value transmitted
 * when it is picked, and whether it is correct.
 */
package com.quataTec.Responseware.entities.session;

public class TransmitAnswer {

  private String html;
  private boolean isCorrect;
  private String displayValue;
  private String transmitValue;
  private String text;

  /**
   * Leaves every string null and isCorrect false.
   */
  public TransmitAnswer() {
  }

  /**
   * The Boolean argument is unboxed into the primitive field, so passing null throws a
   * NullPointerException; html is not set and stays null.
   */
  public TransmitAnswer(Boolean isCorrect, String displayValue, String transmitValue, String text) {
    this.isCorrect = isCorrect;
    this.displayValue = displayValue;
    this.transmitValue = transmitValue;
    this.text = text;
  }

  public String getDisplayValue() {
    return displayValue;
  }

  public void setDisplayValue(String displayValue) {
    this.displayValue = displayValue;
  }

  public String getTransmitValue() {
    return transmitValue;
  }

  public void setTransmitValue(String transmitValue) {
    this.transmitValue = transmitValue;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getHtml() {
    return html;
  }

  public void setHtml(String html) {
    this.html = html;
  }

  public boolean getIsCorrect() {
    return isCorrect;
  }

  public void setIsCorrect(boolean isCorrect) {
    this.isCorrect = isCorrect;
  }
}
