/*
 * Holds the payload of an attendance-session-started push notification: the course ID and name and
 * a flag for location-based check-in. Unknown JSON properties are ignored when Jackson reads it.
 */
package com.quataTec.Responseware.entities.push.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.UUID;

/**
 * Sent when an attendance session of a course opens; isLocationBased says whether check-in needs
 * the device location.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AttendanceSessionStarted implements PushNotification {

  private UUID courseId;
  private String courseName;
  private boolean isLocationBased;

  @Override
  public PushNotificationType getType() {
    // Constant tag, not read from the payload.
    return PushNotificationType.ATTENDANCE_SESSION_STARTED;
  }

  public UUID getCourseId() {
    return courseId;
  }

  public void setCourseId(UUID courseId) {
    this.courseId = courseId;
  }

  public String getCourseName() {
    return courseName;
  }

  public void setCourseName(String courseName) {
    this.courseName = courseName;
  }

  /**
   * Named getIs/setIs, so by Jackson's bean naming rules the property maps as isLocationBased.
   */
  public boolean getIsLocationBased() {
    return isLocationBased;
  }

  public void setIsLocationBased(boolean isLocationBased) {
    this.isLocationBased = isLocationBased;
  }
}
