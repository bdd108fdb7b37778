/*
 * Covers the settings screen, the help and feedback pages and the rating prompt, driven from
 * LaunchActivity or PersonaActivity against the stub server. Settings toggles are checked both on
 * screen and in the stored preferences, and the theme choice is checked again after a restart. A
 * rate prompt is triggered by delivering a presenter-ended session intent to the home screen. The
 * last-prompt time is set directly to move the clock. Dialogs are answered by tag through
 * pressDialog. Activity starts are read from Robolectric's record of started activities; they are
 * not run.
 */
package com.quataTec.Responseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.quataTec.Responseware.activity.LaunchActivity;
import com.quataTec.Responseware.activity.OpenPlayStoreActivity;
import com.quataTec.Responseware.activity.PersonaActivity;
import com.quataTec.Responseware.entities.session.polling.SessionClosedReason;
import com.quataTec.Responseware.fragment.ReportProblemFragment;
import com.quataTec.Responseware.ui.ToggleItemView;
import com.quataTec.Responseware.utility.PreferencesUtility;
import com.quataTec.Responseware.utility.SimpleDataUtility;
import com.quataTec.Responseware.utility.constants.WebUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;

/** Jobs 9, 11 and 12: settings, help and feedback, rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends StubServerTest {

    /**
     * Fragment tags of the rating dialog and of the dialog for a session the presenter ended, used
     * to find and press them.
     */
    private static final String RATE = "rateNowDialog";
    private static final String PRESENTER_ENDED = "sessionClosedPresenterEndedDialog";

    /**
     * The guest button on the launch screen leads to PersonaActivity without signing in.
     */
    private static PersonaActivity guest() {
        LaunchActivity launch = launchWithRegion();
        launch.findViewById(R.id.guestButton).performClick();
        return follow(launch, PersonaActivity.class);
    }

    /** The drawer's close animation does not run here, so the test reports its end as the drawer would. */
    private static void selectAndCloseDrawer(PersonaActivity home, int item) {
        // The item is selected first, then the drawer-closed callback runs, then one second of
        // main-looper time lets delayed work run.
        home.onNavigationItemSelected(home.getMenuItem(item));
        home.onDrawerClosed(home.findViewById(R.id.navigation_view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void openSettings(LaunchActivity activity) {
        activity.findViewById(R.id.settings).performClick();
        // The settings screen counts as ready once its keep-awake toggle exists.
        waitFor(() -> activity.findViewById(R.id.settings_keep_screen_awake) != null);
    }

    private static boolean keepsScreenOn(LaunchActivity activity) {
        // Reads the window flag directly. The tests call setKeepScreenOn after each toggle change
        // so that the flag reflects the setting.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void settingsKeepAwakeMessagingAndThemeKeptAcrossRestart() throws Exception {
        // The notification permission is granted first; the next test shows the messaging toggle
        // is refused without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        LaunchActivity activity = launchWithRegion();
        openSettings(activity);
        ToggleItemView keepAwake = activity.findViewById(R.id.settings_keep_screen_awake);
        // Keep awake starts out on.
        assertTrue(keepAwake.isChecked());
        activity.setKeepScreenOn();
        assertTrue(keepsScreenOn(activity));
        keepAwake.findViewById(R.id.toggle_item_view_button).performClick();
        activity.setKeepScreenOn();
        assertFalse(keepsScreenOn(activity));

        ToggleItemView all = activity.findViewById(R.id.settings_messaging_notifications_all);
        ToggleItemView presenter = activity.findViewById(R.id.settings_messaging_notifications_presenter_to_participant);
        // The presenter-to-participant toggle stays disabled until "all" is on. Turning "all" on
        // enables it, checks it and stores true.
        assertFalse(presenter.isEnabled());
        all.findViewById(R.id.toggle_item_view_button).performClick();
        assertTrue(presenter.isEnabled() && presenter.isChecked());
        assertTrue(PreferencesUtility.getBoolean(activity.getString(R.string.preference_key_messaging_presenter_to_participant), false));
        ToggleItemView group = activity.findViewById(R.id.settings_messaging_notifications_presenter_to_group);
        // The click turns the group toggle off, as the false preference read below shows.
        group.findViewById(R.id.toggle_item_view_button).performClick();

        // Choosing dark sets the default night mode at once; the activity is recreated once the
        // looper idles.
        activity.findViewById(R.id.settings_theme_dark_button).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        ShadowLooper.idleMainLooper();
        assertTrue("the screen is recreated in the new theme", activity.isDestroyed());
        assertFalse("switches keep their own settings", PreferencesUtility.getBoolean(activity.getString(R.string.preference_key_keep_screen_awake), true));
        assertFalse(PreferencesUtility.getBoolean(activity.getString(R.string.preference_key_messaging_presenter_to_group), true));
        // Reset to follow-system before the restart, so a dark mode read afterwards can only come
        // from the stored choice applied at start. It is reset again at the end so later tests
        // begin in the default mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        restart();
        assertEquals("theme applied at start", AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void messagingWithoutPermissionAndRegionWhileSignedInAreRefused() throws Exception {
        // Signed in, and the notification permission is not granted in this test.
        PersonaActivity home = signIn("student@example.edu", "password1");
        home.onNavigationItemSelected(home.getMenuItem(R.id.settings));
        waitFor(() -> home.findViewById(R.id.settings_region) != null);
        ToggleItemView all = home.findViewById(R.id.settings_messaging_notifications_all);
        // Without the permission, the click leaves the toggle off, stores false and shows an
        // alert, which is dismissed before the region step.
        all.findViewById(R.id.toggle_item_view_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(all.isChecked());
        assertFalse(PreferencesUtility.getBoolean(home.getString(R.string.preference_key_messaging_all), true));
        assertTrue("notifications alert", org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        View region = home.findViewById(R.id.settings_region);
        // A down event and an up event 50 ms apart make a tap on the region row. While signed in,
        // no region spinner appears; exactly one CancelConfirmDialogFragment is shown instead.
        long t = SystemClock.uptimeMillis();
        region.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        region.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        assertNull(home.findViewById(R.id.regions_spinner));
        assertEquals("one region not changeable dialog", 1, current(home).getChildFragmentManager().getFragments().stream()
                .filter(f -> "CancelConfirmDialogFragment".equals(f.getTag())).count());
    }

    @Test
    public void reportProblemSendsLogAndScreenshotAndIdeaAndHelpOpenTheirPages() throws Exception {
        PersonaActivity home = guest();
        selectAndCloseDrawer(home, R.id.report_problem);
        waitFor(() -> current(home) instanceof ReportProblemFragment && home.findViewById(R.id.help_feedback_send_button) != null);
        // One second of main-looper time passes after the screen appears, before the text is
        // typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((android.widget.EditText) home.findViewById(R.id.help_feedback_input)).setText("The join button does nothing");
        home.findViewById(R.id.help_feedback_send_button).performClick();
        // Sending starts a chooser that wraps the email intent. The email has a single recipient
        // and two attached files served by the app's file provider.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@vendor.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        ArrayList<Uri> files = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        for (Uri file : files) {
            assertEquals("com.quataTec.Responseware.fileprovider", file.getAuthority());
            // read() returns -1 for an empty stream, so a value of 0 or more means the file has at
            // least one byte.
            assertTrue(home.getContentResolver().openInputStream(file).read() >= 0);
        }

        selectAndCloseDrawer(home, R.id.send_idea);
        assertEquals("https://ideas.example/point-solutions", shadowOf(home).getNextStartedActivity().getDataString());

        // Help is on the launch screen, so a fresh LaunchActivity is built.
        LaunchActivity launch = launch();
        launch.findViewById(R.id.help).performClick();
        assertEquals("https://helpdesk.example/support/", shadowOf(launch).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateAfterPresenterEndedSessionOpensTheStore() throws Exception {
        PersonaActivity home = guest();
        // Confirming the presenter-ended dialog brings up the rating prompt. Its positive button
        // starts OpenPlayStoreActivity, which starts the store link and finishes.
        deliver(home, PersonaActivity.createIntent(home, SessionClosedReason.PRESENTER_ENDED_SESSION));
        pressDialog(home.getSupportFragmentManager(), PRESENTER_ENDED, DialogInterface.BUTTON_POSITIVE);
        pressDialog(home.getSupportFragmentManager(), RATE, DialogInterface.BUTTON_POSITIVE);
        OpenPlayStoreActivity store = follow(home, OpenPlayStoreActivity.class);
        Intent market = shadowOf(store).getNextStartedActivity();
        assertEquals(WebUrls.GOOGLE_PLAY_APP_LINK, market.getDataString());
        assertTrue(store.isFinishing());
    }

    @Test
    public void ratePromptAtMostEvery14DaysAndNeverAfterRatingStoreFallsBackToWeb() throws Exception {
        PersonaActivity home = guest();
        Intent ended = PersonaActivity.createIntent(home, SessionClosedReason.PRESENTER_ENDED_SESSION);
        deliver(home, ended);
        pressDialog(home.getSupportFragmentManager(), PRESENTER_ENDED, DialogInterface.BUTTON_POSITIVE);
        // Declined, so the next prompt depends on the last-prompt time set below.
        pressDialog(home.getSupportFragmentManager(), RATE, DialogInterface.BUTTON_NEGATIVE);

        // Thirteen days ago is under the 14-day gap, so no prompt; fifteen days ago passes it, and
        // the prompt comes back.
        SimpleDataUtility.setTimeLastPromptedToReview(System.currentTimeMillis() - Duration.ofDays(13).toMillis());
        deliver(home, ended);
        pressDialog(home.getSupportFragmentManager(), PRESENTER_ENDED, DialogInterface.BUTTON_POSITIVE);
        assertNull("13 days: no prompt", home.getSupportFragmentManager().findFragmentByTag(RATE));

        SimpleDataUtility.setTimeLastPromptedToReview(System.currentTimeMillis() - Duration.ofDays(15).toMillis());
        deliver(home, ended);
        pressDialog(home.getSupportFragmentManager(), PRESENTER_ENDED, DialogInterface.BUTTON_POSITIVE);
        pressDialog(home.getSupportFragmentManager(), RATE, DialogInterface.BUTTON_POSITIVE);
        // Clears the recorded starts, so that later getNextStartedActivity calls see only the
        // fallback.
        drainStartedActivities();

        // A last-prompt time of 1 ms after the epoch is far past 14 days, yet no prompt shows, so
        // having rated blocks further prompts whatever the time.
        SimpleDataUtility.setTimeLastPromptedToReview(1);
        deliver(home, ended);
        pressDialog(home.getSupportFragmentManager(), PRESENTER_ENDED, DialogInterface.BUTTON_POSITIVE);
        assertNull("after rating: never again", home.getSupportFragmentManager().findFragmentByTag(RATE));

        // With activity checking on, starting an intent that nothing resolves fails. Only the web
        // link is given a resolver, a made-up browser, so the store intent fails and
        // OpenPlayStoreActivity falls back to the web link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(WebUrls.GOOGLE_PLAY_WEB_LINK));
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        OpenPlayStoreActivity store = build(OpenPlayStoreActivity.class, OpenPlayStoreActivity.createIntent(home));
        assertEquals("no store app: the web page", WebUrls.GOOGLE_PLAY_WEB_LINK, shadowOf(store).getNextStartedActivity().getDataString());
    }
}
