/*
 * Push notification kinds; the names match the JSON type ids in PushNotification.
 */
package com.quataTec.Responseware.entities.push.notification;

public enum PushNotificationType {
  ATTENDANCE_SESSION_STARTED,
  SCHEDULED_SESSION_STARTED,
  UNSUPPORTED
}
