/*
 * Sets up notification channels and builds the app's notifications and the PendingIntents they
 * open. On API 26 and later, initialize creates a high-importance alert channel and a
 * low-importance channel for foreground-service notifications, so it should run before either is
 * posted there. createForegroundNotification returns a Notification for the caller to post, while
 * showAlertNotification builds and posts an alert itself. Alerts carry up to three Action buttons
 * and get a time-based id by default.
 */
package com.quataTec.Responseware.utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.quataTec.Responseware.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotificationUtility {

    private static final String TAG = NotificationUtility.class.getSimpleName();
    private static final String FOREGROUND_CHANNEL_ID = "FOREGROUND_CHANNEL";
    private static final String ALERT_CHANNEL_ID = "ALERT";
    private static final SimpleDateFormat notificationIdDateFormat = new SimpleDateFormat("ddHHmmss", Locale.US);

    public static void initialize(Context context) {
        // Channels exist only from API 26, and earlier versions rely on the priority set on each
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel alertChannel = new NotificationChannel(
                    ALERT_CHANNEL_ID,
                    context.getResources().getString(R.string.alert_notification_channel_title),
                    NotificationManager.IMPORTANCE_HIGH);
            NotificationChannel foregroundChannel = new NotificationChannel(
                    FOREGROUND_CHANNEL_ID,
                    context.getResources().getString(R.string.service_notification_channel_title),
                    NotificationManager.IMPORTANCE_LOW);

            notificationManager.createNotificationChannel(alertChannel);
            notificationManager.createNotificationChannel(foregroundChannel);
            // Removes any channel whose id equals the package name.
            notificationManager.deleteNotificationChannel(context.getPackageName());
        }
    }

    public static PendingIntent getPendingIntentWithBackstack(Context context, Intent intent) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The target activity's declared parents are stacked ahead of it, so pressing Back from
        // the opened screen goes to them.
        stackBuilder.addNextIntentWithParentStack(intent);
        // FLAG_IMMUTABLE exists only from API 23. With FLAG_UPDATE_CURRENT and request code 0, a
        // later call with a matching intent replaces the extras of the existing PendingIntent.
        return stackBuilder.getPendingIntent(0, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0) | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getPendingIntent(Context context, Intent intent) {
        // Uses the same flags without a back stack, so again a matching intent reuses one
        // PendingIntent with refreshed extras.
        return PendingIntent.getActivity(context, 0, intent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0) | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static Notification createForegroundNotification(Context context, PendingIntent pendingIntent, String title, String content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, FOREGROUND_CHANNEL_ID);

        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setAutoCancel(true);
        // Priority only takes effect below API 26, where channel importance does not exist.
        builder.setPriority(Notification.PRIORITY_LOW);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(content);
        builder.setStyle(bigTextStyle);
        builder.setColorized(true);
        builder.setColor(context.getResources().getColor(R.color.color_primary_variant));

        builder.setContentIntent(pendingIntent);
        // The transparent drawable is used from API 23, and the mipmap logo below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setSmallIcon(R.drawable.transparent_tp_logo);
        } else {
            builder.setSmallIcon(R.mipmap.tp_logo);
        }
        return builder.build();
    }

    public static void showAlertNotification(Context context, PendingIntent pendingIntent, String title, String content, Action...actions) {
        // Posts under a freshly generated id, so each call normally adds a separate notification.
        showAlertNotification(context, generateNotificationId(), pendingIntent, title, content, actions);
    }

    public static void showAlertNotification(Context context, int notificationId, String title, String content, Action...actions) {
        // Posts with no content intent, so tapping the body opens nothing.
        showAlertNotification(context, notificationId, null, title, content, actions);
    }

    public static void showAlertNotification(Context context, int notificationId, PendingIntent pendingIntent, String title, String content, Action...actions) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ALERT_CHANNEL_ID);

        builder.setContentTitle(title);
        builder.setContentText(content);
        // Re-posting under the same id updates the content without sounding or vibrating again.
        builder.setOnlyAlertOnce(true);
        builder.setDefaults(Notification.DEFAULT_ALL);
        // Dismiss-on-tap is on when there are no actions or there is a content intent. For
        // example, two actions with a null intent give autoCancel false and ongoing true, so the
        // notification stays until an action handles it.
        builder.setAutoCancel(actions == null || actions.length == 0 || pendingIntent != null);
        builder.setOngoing(actions != null && actions.length > 0);

        builder.setPriority(Notification.PRIORITY_HIGH);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(content);
        builder.setStyle(bigTextStyle);
        builder.setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setSmallIcon(R.drawable.transparent_tp_logo);
        } else {
            builder.setSmallIcon(R.mipmap.tp_logo);
        }

        // At most three action buttons are added
        int i = 0;
        while (i < actions.length && i != 3) {
            // Icon 0 gives a text-only button that fires the action's PendingIntent.
            builder.addAction(0, actions[i].getText(), actions[i].getIntent());
            i++;
        }

        notificationManager.notify(notificationId, builder.build());

    }

    /**
     * Formats the current day, hour, minute and second as digits, so "31235959" becomes
     * 31,235,959, which fits in an int. Two calls within the same second return the same id, and
     * notify then replaces the earlier notification.
     */
    public static int generateNotificationId() {
        int id = 0;
        try {
            id = Integer.parseInt(notificationIdDateFormat.format(new Date()));
        } catch (NumberFormatException e) {
            Loggable.logException(TAG, e);
        }
        return id;
    }

    /**
     * Pairs a button label with the PendingIntent sent when that button is pressed.
     */
    public static class Action {

        private String text;
        private PendingIntent intent;

        public Action(String text, PendingIntent intent) {
            this.text = text;
            this.intent = intent;
        }

        public String getText() {
            return text;
        }

        public PendingIntent getIntent() {
            return intent;
        }

    }

}
