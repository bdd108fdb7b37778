/*
 * Jackson picks the concrete notification class from the JSON "type" property, mapping each listed
 * name to its class. Void.class is the default implementation when no mapping applies.
 */
package com.quataTec.Responseware.entities.push.notification;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonSubTypes(
    {
      @JsonSubTypes.Type(
          value = AttendanceSessionStarted.class,
          name = "ATTENDANCE_SESSION_STARTED"),
      @JsonSubTypes.Type(
          value = ScheduledSessionStarted.class,
          name = "SCHEDULED_SESSION_STARTED"),
      @JsonSubTypes.Type(value = Unsupported.class, name = "UNSUPPORTED")
    }
)
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.EXISTING_PROPERTY,
    property = "type",
    defaultImpl = Void.class)
public interface PushNotification {

  // Each implementation should return the constant whose name matches its registered type id.
  PushNotificationType getType();
}
