package com.quataTec.Responseware.entities.session.polling.join;

/**
 * Reply to a live session join; the device ID identifies this participant for the session.
 */
public class JoinSessionResponse {

  /**
   * Null until set; this is the participant's id for the session.
   */
  private String deviceId;

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }
}
