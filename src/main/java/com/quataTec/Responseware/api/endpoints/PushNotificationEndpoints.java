/*
 * Registers and unregisters a push token with the gateway. Both calls PUT an
 * UpdateTokenRegistrationRequest to the same path with API version ONE and queue it on the shared
 * HttpRequestQueue. Registration attaches the fixed list of notification types, while
 * unregistration sends only the token, and that is the only difference between the two bodies.
 */
package com.quataTec.Responseware.api.endpoints;

import com.android.volley.Request;
import com.quataTec.Responseware.api.enums.ApiVersion;
import com.quataTec.Responseware.api.http.HttpListener;
import com.quataTec.Responseware.api.http.HttpRequest;
import com.quataTec.Responseware.api.http.HttpRequestQueue;
import com.quataTec.Responseware.entities.push.SupportedPushNotification;
import com.quataTec.Responseware.entities.push.UpdateTokenRegistrationRequest;
import com.quataTec.Responseware.entities.push.notification.PushNotificationType;

import java.util.Arrays;
import java.util.List;

public class PushNotificationEndpoints extends ApiGatewayEndpoints {
    private static final String PUSH_NOTIFICATION_TOKEN = "/push-notification/token";

    /**
     * Fixed-size list from Arrays.asList, shared by every registration. Each entry pairs a type,
     * UNSUPPORTED included, with the value 1.
     */
    private static final List<SupportedPushNotification> SUPPORTED_PUSH_NOTIFICATIONS =
            Arrays.asList(new SupportedPushNotification(PushNotificationType.ATTENDANCE_SESSION_STARTED, 1),
                    new SupportedPushNotification(PushNotificationType.SCHEDULED_SESSION_STARTED, 1),
                    new SupportedPushNotification(PushNotificationType.UNSUPPORTED, 1));

    /**
     * Errors from building the request are not caught here and reach the caller.
     */
    public static void registerToken(String tag, String token, HttpListener<String> responseListener) throws Exception {
        UpdateTokenRegistrationRequest updateTokenRegistrationRequest = new UpdateTokenRegistrationRequest();
        updateTokenRegistrationRequest.setToken(token);
        // Passes the shared list instance itself, not a copy.
        updateTokenRegistrationRequest.setNotificationTypes(SUPPORTED_PUSH_NOTIFICATIONS);
        String url = baseUrl + PUSH_NOTIFICATION_TOKEN;
        HttpRequest<String> request = new HttpRequest(Request.Method.PUT, url, updateTokenRegistrationRequest, String.class, tag, responseListener);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    public static void unregisterToken(String tag, String token, HttpListener<String> responseListener) throws Exception {
        // Notification types are left unset, which is what sets this body apart from registration.
        UpdateTokenRegistrationRequest updateTokenRegistrationRequest = new UpdateTokenRegistrationRequest();
        updateTokenRegistrationRequest.setToken(token);
        String url = baseUrl + PUSH_NOTIFICATION_TOKEN;
        // Uses the same PUT path and API version as registerToken.
        HttpRequest<String> request = new HttpRequest(Request.Method.PUT, url, updateTokenRegistrationRequest, String.class, tag, responseListener);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }
}
