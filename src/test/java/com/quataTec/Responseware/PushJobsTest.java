/*
 * Feeds push events straight into the app's messaging service, then checks the notifications it
 * posts and where a tap on each one leads. deliver builds a fresh service for every event. posted
 * reads the notifications back from the shadow notification manager, and opened pulls the saved
 * intent out of a notification's PendingIntent. Token registration is checked against what the
 * stub server's account recorded, and the tests wait on posted() because the notification is
 * awaited rather than assumed to be there at once.
 */
package com.quataTec.Responseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quataTec.Responseware.activity.AttendanceDialogActivity;
import com.quataTec.Responseware.activity.LaunchActivity;
import com.quataTec.Responseware.activity.OpenPlayStoreActivity;
import com.quataTec.Responseware.activity.PersonaActivity;
import com.quataTec.Responseware.activity.SchedulingActivity;
import com.quataTec.Responseware.service.TokenMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubserver.Model;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends JobsTestBase {

    /** The messaging host's part: starts the manifest's service and hands it the event intent. */
    private static void deliver(Intent event) {
        // Each call builds and creates a new service instance.
        Robolectric.buildService(TokenMessagingService.class).create().get().handleIntent(event);
    }

    private static Intent message(Map<String, String> data) {
        // Every map entry becomes a string extra on an intent with the cloud-messaging receive
        // action.
        Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE");
        data.forEach(i::putExtra);
        return i;
    }

    /**
     * All notifications currently posted by the application.
     */
    private static List<Notification> posted() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * For a PendingIntent that wraps a single intent. The scheduled-session test uses
     * getSavedIntents instead, because its notification carries a stack of intents.
     */
    private static Intent opened(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void newTokenIsRegisteredWithTheThreeTypes() throws Exception {
        // Signing in first gives the token a user; the stub then maps the token to that user's id.
        signIn("student@example.edu");
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "device-token-1"));
        waitFor(() -> stub.account.pushTokens.containsKey("device-token-1"));
        assertEquals(stub.user("student@example.edu").id, stub.account.pushTokens.get("device-token-1"));
        // The first token call must list exactly these three types, in this order, each at version
        // 1, rendered as a JSON array string.
        assertEquals("[{\"type\":\"ATTENDANCE_SESSION_STARTED\",\"version\":1},{\"type\":\"SCHEDULED_SESSION_STARTED\",\"version\":1},"
                + "{\"type\":\"UNSUPPORTED\",\"version\":1}]", stub.account.tokenCalls.get(0).get("notificationTypes").toString());
    }

    @Test
    public void attendanceStartedOpensCheckInThroughLaunchWhenTaskRoot() {
        Model.Course bio = stub.course("Introduction to Biology");
        // The course id goes in as its string form. It comes out of the launch intent as an object
        // equal to bio.id, so it is converted somewhere along the way.
        deliver(message(Map.of("type", "ATTENDANCE_SESSION_STARTED", "courseId", bio.id.toString(),
                "courseName", bio.name, "isLocationBased", "true")));
        waitFor(() -> posted().size() == 1);
        Intent tap = opened(posted().get(0));
        assertEquals(AttendanceDialogActivity.class.getName(), tap.getComponent().getClassName());
        // Built from the tap intent with no other activity in its task, the dialog finishes and
        // starts LaunchActivity, carrying the course id and the location flag.
        AttendanceDialogActivity dialog = Robolectric.buildActivity(AttendanceDialogActivity.class, tap).setup().get();
        assertTrue("the root of its task, it hands on to the launcher", dialog.isFinishing());
        LaunchActivity launch = started(LaunchActivity.class);
        assertEquals(bio.id, launch.getIntent().getSerializableExtra("courseId"));
        assertTrue(launch.getIntent().getBooleanExtra("isLocationBased", false));
    }

    @Test
    public void scheduledStartedOpensTheSessionWithItsBackStack() {
        Model.CourseSession quiz = stub.courseSession("Quiz 1");
        deliver(message(Map.of("type", "SCHEDULED_SESSION_STARTED", "sessionId", quiz.id.toString(), "courseName", "Introduction to Biology")));
        waitFor(() -> posted().size() == 1);
        // The PendingIntent holds a stack: PersonaActivity at the bottom and SchedulingActivity
        // with the session id on top.
        Intent[] stack = shadowOf(posted().get(0).contentIntent).getSavedIntents();
        assertEquals(PersonaActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(SchedulingActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
        assertEquals(quiz.id.toString(), stack[stack.length - 1].getStringExtra("sessionId"));
    }

    @Test
    public void unsupportedOpensTheStoreAndUnknownTypesAreIgnored() {
        // The unknown type is delivered first. One notification in total, and that one leading to
        // OpenPlayStoreActivity, shows that the unknown type posted nothing.
        deliver(message(Map.of("type", "SOMETHING_NEW")));
        deliver(message(Map.of("type", "UNSUPPORTED")));
        waitFor(() -> posted().size() == 1);
        assertEquals(OpenPlayStoreActivity.class.getName(), opened(posted().get(0)).getComponent().getClassName());
    }
}
