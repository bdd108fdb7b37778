/*
 * Drives the messaging screen of a joined live session against the stub server. The tests open
 * messaging from the navigation drawer, pick a recipient tab, type and send a message, and then
 * check what the stub recorded, what the polling model holds and which notifications were posted.
 * Each test calls join from the base class first. openMessaging must run before send, because send
 * looks up views that only the messaging fragment shows. The stub's received list for the session
 * grows by one for each message that goes through, so the tests poll it with waitFor instead of
 * checking it at once.
 */
package com.quataTec.Responseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.quataTec.Responseware.activity.PollingActivity;
import com.quataTec.Responseware.fragment.session.polling.MessagingFragment;
import com.quataTec.Responseware.fragment.session.polling.PollingFragment;
import com.quataTec.Responseware.model.session.polling.PollingDataModel;
import com.quataTec.Responseware.utility.PreferencesUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessagingJobsTest extends LiveJobsBase {

    /**
     * Calls the activity's drawer handler directly with the menu item rather than tapping the
     * drawer, then waits until the current fragment is the messaging one.
     */
    private void openMessaging() {
        polling.onNavigationItemSelected(((NavigationView) polling.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.messaging));
        waitFor(() -> current(polling) instanceof MessagingFragment);
    }

    /**
     * The tab index picks the recipient. In the first test, the message sent on tab 0 reaches the
     * stub with "to" set to "session". In the feedback-only test, tab 0 still yields "presenter".
     * The tab is selected before the text is set and the button clicked, so the send uses the
     * chosen recipient.
     */
    private void send(int tab, String text) {
        ((TabLayout) polling.findViewById(R.id.messaging_toggle)).getTabAt(tab).select();
        ((EditText) polling.findViewById(R.id.message_edit_text)).setText(text);
        polling.findViewById(R.id.send_button).performClick();
    }

    /**
     * The number of messages the stub recorded for the session, compared with how many sends have
     * gone through so far.
     */
    private int received() {
        return stub.liveSession("DEMO1").received.size();
    }

    @Test
    public void messagesGoToPresenterAndSessionAndArriveOverTheSocket() {
        join("DEMO1", "Gina");
        // Polling is closed and its waiting text is awaited before messaging is opened.
        stub.live.closePolling("DEMO1");
        waitFor(() -> "Polling is closed.".equals(waitingText()));
        openMessaging();
        send(1, "Could you repeat that?");
        waitFor(() -> received() == 1);
        send(0, "Hello everyone");
        waitFor(() -> received() == 2);
        // Index 1 is the second message, "Hello everyone", which was sent on tab 0.
        Map<String, Object> toAll = stub.liveSession("DEMO1").received.get(1);
        assertEquals("session", toAll.get("to"));
        // The stub pushes a message for this device. The model then holds three session messages:
        // the two sent and this one. The count shows that the own message sent to the session is
        // not added a second time.
        stub.live.sendMessage("DEMO1", deviceId, "See me after class");
        PollingDataModel model = MainApplication.singletonFactory.get(PollingDataModel.class);
        waitFor(() -> model.getSessionMessages().stream().anyMatch(m -> "See me after class".equals(m.getMessage())));
        assertEquals("own session message not repeated", 3, model.getSessionMessages().size());

        polling.onBackPressed();
        waitFor(() -> current(polling) instanceof PollingFragment);
        // Both messaging notification preferences are switched on before the next message arrives,
        // while the polling screen rather than messaging is shown.
        PreferencesUtility.putBoolean(polling.getString(R.string.preference_key_messaging_all), true);
        PreferencesUtility.putBoolean(polling.getString(R.string.preference_key_messaging_presenter_to_group), true);
        // Sent with no device id, unlike the earlier one.
        stub.live.sendMessage("DEMO1", null, "Quiz moved to Friday");
        NotificationManager notifications = polling.getSystemService(NotificationManager.class);
        // A one-element array lets the lambda keep the matching notification, since a lambda
        // cannot assign a local variable.
        Notification[] posted = new Notification[1];
        waitFor(() -> (posted[0] = shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> "Quiz moved to Friday".equals(String.valueOf(n.extras.getCharSequence("android.text"))))
                .findFirst().orElse(null)) != null);

        // a tap on it, as Android delivers it for the manifest's launch mode
        Intent tap = shadowOf(posted[0].contentIntent).getSavedIntent();
        // Either delivers the tap to the running activity or builds a new one from it; in both
        // cases messaging must end up as the current fragment.
        if (singleTop(tap)) {
            pollingController.newIntent(tap);
        } else {
            polling = Robolectric.buildActivity(PollingActivity.class, tap).setup().get();
        }
        waitFor(() -> current(polling) instanceof MessagingFragment);
    }

    @Test
    public void feedbackOnlySendsToThePresenterAndAnEmptyMessageIsNotSent() {
        stub.liveSession("DEMO1").messagingMode = "FEEDBACK_ONLY";
        join("DEMO1", "Gina");
        stub.live.closePolling("DEMO1");
        openMessaging();
        send(0, "");
        assertFalse(polling.findViewById(R.id.send_button).isEnabled());
        send(0, "Too fast");
        waitFor(() -> received() == 1);
        assertEquals("presenter", stub.liveSession("DEMO1").received.get(0).get("to"));
    }

    @Test
    public void disabledMessagingHidesTheInput() {
        join("TEST1", null);
        openMessaging();
        assertEquals(View.GONE, polling.findViewById(R.id.message_edit_text_layout).getVisibility());
        assertTrue(polling.findViewById(R.id.messaging_disabled_textview).getVisibility() == View.VISIBLE);
    }
}
