/*
 * Checks the first-run and guest flows end to end against a fresh stub server: region choice and
 * landing, the tutorial shown only once, a region change from settings, the guest menu, and the
 * about page with its links and legal page. Each test starts from the state StubServerTest leaves,
 * drives views by clicks, waits with waitFor or idles the paused main looper, and saves pictures
 * with screenshot. follow checks each activity the app starts and then builds it.
 */
package com.quataTec.Responseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quataTec.Responseware.activity.LaunchActivity;
import com.quataTec.Responseware.activity.PersonaActivity;
import com.quataTec.Responseware.activity.TutorialActivity;
import com.quataTec.Responseware.fragment.LandingFragment;
import com.quataTec.Responseware.fragment.RegionsFragment;
import com.quataTec.Responseware.fragment.about.LegalFragment;
import com.quataTec.Responseware.fragment.session.StudentFragment;
import com.quataTec.Responseware.fragment.settings.SettingsFragment;
import com.quataTec.Responseware.model.account.SettingsDataModel;
import com.quataTec.Responseware.ui.ListItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 1, 2, 5 and 10: start, region, guest and about, with screens under target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest extends StubServerTest {

    @Test
    public void startShowsRegionsLandingAndTutorialOnceThenLandingStraightAway() throws Exception {
        LaunchActivity first = launch();
        // A fresh test starts at the region chooser, with no region stored yet.
        assertTrue(current(first) instanceof RegionsFragment);
        Spinner spinner = first.findViewById(R.id.regions_spinner);
        waitFor(() -> spinner.getAdapter() != null);
        screenshot(first, "1-regions");
        // Index 1 is the region read back as United States after the restart.
        spinner.setSelection(1);
        first.findViewById(R.id.regions_set_button).performClick();
        waitFor(() -> current(first) instanceof LandingFragment);
        screenshot(first, "1-landing");

        // follow asserts that the next started activity is the tutorial, so any other first start
        // fails here.
        TutorialActivity tutorial = follow(first, TutorialActivity.class);
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        screenshot(tutorial, "1-tutorial");
        // Two chevron presses for three pages. The looper then runs, so the done button's
        // visibility reflects the last page.
        tutorial.findViewById(R.id.tutorial_chevron_button).performClick();
        tutorial.findViewById(R.id.tutorial_chevron_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.tutorial_done_button).getVisibility());
        tutorial.findViewById(R.id.tutorial_done_button).performClick();
        assertTrue(tutorial.isFinishing());

        // Empties the application's started-activity queue, so intents from the first run cannot
        // answer the null check after the second launch.
        drainStartedActivities();
        // restart drops static state but keeps stored preferences, so the region chosen above must
        // come back from storage.
        restart();
        assertEquals("United States", SettingsDataModel.getInstance().getRegion().getDisplayName());
        LaunchActivity later = launch();
        assertTrue(current(later) instanceof LandingFragment);
        assertNull("no tutorial the second time", shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void regionIsChangedFromSettings() throws Exception {
        LaunchActivity activity = launchWithRegion();
        activity.findViewById(R.id.settings).performClick();
        waitFor(() -> current(activity) instanceof SettingsFragment);
        ListItemView row = activity.findViewById(R.id.settings_region);
        // The settings row must show the region stored by launchWithRegion.
        assertTrue(((TextView) row.findViewById(R.id.list_item_view_body_first)).getText().toString().contains("United States"));
        screenshot(activity, "2-settings");
        row.performClick();
        // Both the regions spinner and its adapter are awaited, since the list fills in after the
        // screen opens.
        waitFor(() -> activity.findViewById(R.id.regions_spinner) != null
                && ((Spinner) activity.findViewById(R.id.regions_spinner)).getAdapter() != null);
        Spinner spinner = activity.findViewById(R.id.regions_spinner);
        screenshot(activity, "2-regions-from-settings");
        // Index 2 is the region expected as Test below.
        spinner.setSelection(2);
        activity.findViewById(R.id.regions_set_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Test", SettingsDataModel.getInstance().getRegion().getDisplayName());
        // The row is looked up again after the change and must now show the new region.
        ListItemView again = activity.findViewById(R.id.settings_region);
        assertTrue(((TextView) again.findViewById(R.id.list_item_view_body_first)).getText().toString().contains("Test"));
    }

    @Test
    public void guestOpensTheJoinScreenWithoutSignIn() throws Exception {
        LaunchActivity launch = launchWithRegion();
        launch.findViewById(R.id.guestButton).performClick();
        PersonaActivity home = follow(launch, PersonaActivity.class);
        assertTrue(current(home) instanceof StudentFragment);
        // A guest sees sign-in in the menu but no courses entry.
        assertTrue(home.getMenuItem(R.id.sign_in).isVisible());
        assertFalse(home.getMenuItem(R.id.courses).isVisible());
        screenshot(home, "5-guest-home");
    }

    @Test
    public void aboutShowsVersionLegalAndPolicyLinks() throws Exception {
        LaunchActivity launch = launchWithRegion();
        launch.findViewById(R.id.guestButton).performClick();
        PersonaActivity home = follow(launch, PersonaActivity.class);
        // Selects the about item through the activity's own listener. The idle lets the fragment
        // transaction run before the version row is read.
        home.onNavigationItemSelected(home.getMenuItem(R.id.about));
        ShadowLooper.idleMainLooper();
        ListItemView version = home.findViewById(R.id.about_version);
        assertEquals("3.38.0.1", ((TextView) version.findViewById(R.id.list_item_view_body_first)).getText().toString());
        screenshot(home, "10-about");

        // Each policy row must start a view intent for its page; the next started intent is read
        // right after each click.
        home.findViewById(R.id.about_privacy_policy).performClick();
        Intent privacy = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://vendor.example/privacy-policy/", privacy.getDataString());
        home.findViewById(R.id.about_license_agreement).performClick();
        assertEquals("https://www.vendor.example/eula", shadowOf(home).getNextStartedActivity().getDataString());

        home.findViewById(R.id.about_open_source_licenses).performClick();
        ShadowLooper.idleMainLooper();
        // The legal page sits in the about fragment's child manager, not in main_container itself.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_container)
                .getChildFragmentManager().findFragmentById(R.id.about_container) instanceof LegalFragment);
        // The WebView loads the licence page from the app's assets, and that asset must hold the
        // Apache License text.
        assertEquals("file:///android_asset/open_source_licenses.html",
                shadowOf((android.webkit.WebView) home.findViewById(R.id.legal_webview)).getLastLoadedUrl());
        assertTrue(new String(home.getAssets().open("open_source_licenses.html").readAllBytes()).contains("Apache License"));
        // Back pops the child stack, returning to the about details, whose version row must be
        // visible again.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue("back returns to the details", home.findViewById(R.id.about_version).isShown());
    }
}
