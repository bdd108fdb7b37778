/*
 * Serializable pair of strings for one matching item: bullet text and display text.
 */
package com.quataTec.Responseware.entities.session.polling.question;

import java.io.Serializable;

public class Matching implements Serializable {

  /**
   * The two fields are independent, and both stay null until set.
   */
  private String bulletText;
  private String displayText;

  public String getBulletText() {
    return bulletText;
  }

  public void setBulletText(String bulletText) {
    this.bulletText = bulletText;
  }

  public String getDisplayText() {
    return displayText;
  }

  public void setDisplayText(String displayText) {
    this.displayText = displayText;
  }

}
