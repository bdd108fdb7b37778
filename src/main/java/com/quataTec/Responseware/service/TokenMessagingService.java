/*
 * Handles Firebase Cloud Messaging events: refreshed registration tokens are saved through the
 * account data loader, and data messages are parsed into PushNotification subtypes and shown as
 * alert notifications. Each known type has one handler that builds the title and body from string
 * resources, plus a pending intent to the matching screen. Unsupported types show a notification
 * that opens the store page instead. Any exception while parsing or showing a message is caught
 * and logged, so one bad message does not crash the service.
 */
package com.quataTec.Responseware.service;

import android.app.PendingIntent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.activity.AttendanceDialogActivity;
import com.quataTec.Responseware.activity.OpenPlayStoreActivity;
import com.quataTec.Responseware.activity.SchedulingActivity;
import com.quataTec.Responseware.entities.push.notification.AttendanceSessionStarted;
import com.quataTec.Responseware.entities.push.notification.PushNotification;
import com.quataTec.Responseware.entities.push.notification.ScheduledSessionStarted;
import com.quataTec.Responseware.model.account.AccountDataLoader;
import com.quataTec.Responseware.utility.JsonUtility;
import com.quataTec.Responseware.utility.Loggable;
import com.quataTec.Responseware.utility.NotificationUtility;

public class TokenMessagingService extends FirebaseMessagingService {
    private final String TAG = getClass().getSimpleName();
    private final AccountDataLoader accountDataLoader = new AccountDataLoader();

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        accountDataLoader.saveToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        try {
            if (message.getData() != null) {
                // The data map is converted into a PushNotification, and the casts in the switch
                // below depend on the converter returning the subclass that matches the type. A
                // mismatch throws a ClassCastException, which the catch block logs.
                PushNotification pushNotification = JsonUtility.convertToObject(message.getData(), PushNotification.class);
                Loggable.log(Log.VERBOSE, TAG, "Push Notification Type Received: " + pushNotification.getType().toString());
                Loggable.log(Log.DEBUG, TAG, "Data: " + message.getData().toString());
                // Types not listed in the switch show nothing. A null type already throws a
                // NullPointerException in the log line above, and the catch block logs it.
                switch (pushNotification.getType()) {
                    case ATTENDANCE_SESSION_STARTED:
                        handleAttendanceSessionStarted((AttendanceSessionStarted) pushNotification);
                    break;
                    case SCHEDULED_SESSION_STARTED:
                        handleScheduledSessionStarted((ScheduledSessionStarted) pushNotification);
                    break;
                    case UNSUPPORTED:
                        handleUnsupported();
                    break;
                }
            }
        } catch (Exception exception) {
            // Covers conversion failures, bad casts, missing fields and notification errors alike,
            // so the message is only logged and dropped.
            Loggable.logException(TAG, exception);
        }

    }

    private void handleAttendanceSessionStarted(AttendanceSessionStarted attendance) {
        // Each attendance alert gets a freshly generated id, which is passed to
        // showAlertNotification. The other two handlers call the overload that takes no id.
        int id = NotificationUtility.generateNotificationId();
        String title = getString(R.string.attendance_session_started_title, attendance.getCourseName());
        String body = getString(R.string.attendance_session_started_body);

        NotificationUtility.showAlertNotification(
                this,
                id,
                NotificationUtility.getPendingIntent(this, AttendanceDialogActivity.createIntent(this, attendance.getCourseId(), attendance.getIsLocationBased())),
                title,
                body
        );
    }

    private void handleScheduledSessionStarted(ScheduledSessionStarted scheduledSession) {
        // The session id is passed as a string to the scheduling screen, and that intent is
        // wrapped with the back-stack helper rather than the plain pending intent used by the
        // other two handlers.
        PendingIntent intent = NotificationUtility.getPendingIntentWithBackstack(this, SchedulingActivity.createIntent(this, scheduledSession.getSessionId().toString()));
        String title = getString(R.string.scheduled_session_started_title, scheduledSession.getCourseName());
        String body = getString(R.string.scheduled_session_started_body);

        NotificationUtility.showAlertNotification(this, intent, title, body);
    }

    private void handleUnsupported() {
        // Tapping this notification opens an activity that leads to the store.
        PendingIntent intent = NotificationUtility.getPendingIntent(this, OpenPlayStoreActivity.createIntent(this));
        String title = getString(R.string.unsupported_notification_title);
        String body = getString(R.string.unsupported_notification_body);

        NotificationUtility.showAlertNotification(this, intent, title, body);
    }
}
