package com.quataTec.Responseware.entities.session.polling;

import com.quataTec.Responseware.utility.DateUtility;

import java.util.Date;

public class AppFocus {

  /**
   * Taken when the object is created, not when the focus value is later set.
   */
  private String timeStamp = DateUtility.createIso8601Representation(new Date());
  private boolean focused;

  public AppFocus(boolean focused) {
    this.focused = focused;
  }

  /**
   * Returns the ISO-8601 formatted time when this app focus change occurred
   * @return String - the ISO-8601 time
   */
  public String getTimeStamp() {
    return timeStamp;
  }

  /**
   * Sets the timestamp for when the app focus change occurred
   * @param timeStamp
   */
  public void setTimeStamp(String timeStamp) {
    this.timeStamp = timeStamp;
  }

  /**
   * Gets whether or not app is focused
   * @return boolean - true when app is focused, false when not
   */
  public boolean isFocused() {
    return focused;
  }

  /**
   * Sets whether or not this app is focused
   * @param focused
   */
  public void setFocused(boolean focused) {
    this.focused = focused;
  }
}
