/*
 * Pairs a push notification type with a payload version number; both are set together in the only
 * constructor and can be changed afterwards through setters.
 */
package com.quataTec.Responseware.entities.push;

import com.quataTec.Responseware.entities.push.notification.PushNotificationType;

/**
 * A notification type this device can show, with the payload version it understands.
 */
public class SupportedPushNotification {

  private PushNotificationType type;
  private int version;

  /**
   * There is no no-argument constructor, so every instance starts with both values supplied.
   */
  public SupportedPushNotification(PushNotificationType type, int version) {
    this.type = type;
    this.version = version;
  }

  public PushNotificationType getType() {
    return type;
  }

  public void setType(PushNotificationType type) {
    this.type = type;
  }

  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }
}
