package com.quataTec.Responseware.entities.session.polling.join;

/**
 * Body for joining a live session: the scheduled join fields plus the user ID and the device type.
 */
public class JoinSessionRequest
    extends com.quataTec.Responseware.entities.session.scheduling.JoinSessionRequest {

  private String userId;

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  /**
   * Has no field or setter, so every request built from this class reports ANDROID.
   */
  public DeviceType getDeviceType() {
    return DeviceType.ANDROID;
  }
}
