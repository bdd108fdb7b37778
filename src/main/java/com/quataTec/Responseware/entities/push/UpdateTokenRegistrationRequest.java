package com.quataTec.Responseware.entities.push;

import java.util.ArrayList;
import java.util.List;

/**
 * Request body that registers this device's push token and the notification types it accepts.
 */
public class UpdateTokenRegistrationRequest {

  /**
   * The platform is fixed, so every request this class builds reports the same platform.
   */
  private static final String PLATFORM_TYPE = "ANDROID";

  private String token;

  /**
   * Starts empty, so the getter returns an empty list rather than null unless the setter is passed
   * null.
   */
  private List<SupportedPushNotification> notificationTypes = new ArrayList<>();

  /**
   * Returns the device's FCM token
   *
   * @return
   */
  public String getToken() {
    return token;
  }

  /**
   * Sets the device's FCM token
   *
   * @param token
   */
  public void setToken(String token) {
    this.token = token;
  }

  /**
   * Returns the supported platform. In this case, it is always ANDROID
   *
   * @return
   */
  public String getPlatformType() {
    return PLATFORM_TYPE;
  }

  /**
   * Returns the Firebase app id
   *
   * @return
   */
  public String getFirebaseAppId() {
    // Returns a fixed value that does not depend on any field of this request.
    return "your-firebase-app-id";
  }

  /**
   * Returns the list of supported notifications this device is configured to receive
   *
   * @return
   */
  public List<SupportedPushNotification> getNotificationTypes() {
    return notificationTypes;
  }

  /**
   * Sets the list of supported notification types
   *
   * @param notificationType
   */
  public void setNotificationTypes(List<SupportedPushNotification> notificationType) {
    this.notificationTypes = notificationType;
  }
}
