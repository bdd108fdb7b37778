/*
 * Holds the payload of a scheduled-session-started push notification: the session ID and course
 * name. Unknown JSON properties are skipped during Jackson deserialization.
 */
package com.quataTec.Responseware.entities.push.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.UUID;

/**
 * Sent when a scheduled session of a course opens.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScheduledSessionStarted implements PushNotification {

  private UUID sessionId;
  private String courseName;

  @Override
  public PushNotificationType getType() {
    // Constant type tag that does not depend on the received payload.
    return PushNotificationType.SCHEDULED_SESSION_STARTED;
  }

  public UUID getSessionId() {
    return sessionId;
  }

  public void setSessionId(UUID sessionId) {
    this.sessionId = sessionId;
  }

  public String getCourseName() {
    return courseName;
  }

  public void setCourseName(String courseName) {
    this.courseName = courseName;
  }
}
