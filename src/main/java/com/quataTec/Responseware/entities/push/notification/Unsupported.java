/*
 * Catch-all notification for the UNSUPPORTED type id.
 */
package com.quataTec.Responseware.entities.push.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Ignoring unknown properties lets any payload shape deserialize without error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Unsupported implements PushNotification {

  @Override
  public PushNotificationType getType() {
    return PushNotificationType.UNSUPPORTED;
  }
}
