/*
 * Drives the first screens in the order a user meets them: tutorial, region, landing, guest join,
 * about and legal, user details, then waiting and a question in session DEMO1 on the stub server.
 * Each new activity comes from the intents its starter queued, via next. Waits go through waitFor,
 * or through waitDrawn where a picture needs the clock to run. Each screen is saved by shot, whose
 * counter numbers the pictures in call order.
 */
package com.quataTec.Responseware;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.quataTec.Responseware.activity.LaunchActivity;
import com.quataTec.Responseware.activity.PersonaActivity;
import com.quataTec.Responseware.activity.PollingActivity;
import com.quataTec.Responseware.activity.TutorialActivity;
import com.quataTec.Responseware.fragment.LandingFragment;
import com.quataTec.Responseware.fragment.about.AppDetailsFragment;
import com.quataTec.Responseware.fragment.about.LegalFragment;
import com.quataTec.Responseware.fragment.session.StudentFragment;
import com.quataTec.Responseware.fragment.session.UserInformationFragment;
import com.quataTec.Responseware.service.WebSocketService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The start command (README): runs the app under Robolectric against the stub server, launching
 * LaunchActivity through the manifest's application, and walks the first screens as a user would,
 * writing each to target/screens/NN-name.png. Not part of the test run (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends StubServerTest {
    /**
     * Pictures taken so far. shot increments it before formatting, so the first picture is 01 and
     * the third, landing, is 03-landing.
     */
    private int count;

    private void shot(Activity activity, String name) throws Exception {
        System.out.println("Screen " + screenshot(activity, String.format("%02d-%s", ++count, name)));
    }

    /** Starts the activity the given one has just started, as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Skips queued intents for other classes, such as the permission request. An intent for
        // type must be queued, since the loop reads the component of every intent it takes. Unlike
        // the base class's build, this controller is not put on the list stopStub tears down.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Like waitFor, but lets the main looper's clock run, so that posted frames and layout passes happen. */
    private static void waitDrawn(BooleanSupplier condition) {
        waitFor(() -> {
            // idleFor moves the paused looper's clock on 100 ms per poll, so delayed posts run;
            // waitFor's own idle only runs tasks already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void walk() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TutorialActivity tutorial = next(launch, TutorialActivity.class);
        shadowOf(tutorial).getNextStartedActivity(); // its notification permission request, dismissed as a user would
        // Waits for the drawable so the tutorial picture is not taken before its image appears.
        waitDrawn(() -> ((ImageView) tutorial.findViewById(R.id.tutorial_image)).getDrawable() != null);
        shot(tutorial, "tutorial");
        tutorial.findViewById(R.id.tutorial_done_button).performClick();
        Spinner regions = launch.findViewById(R.id.regions_spinner);
        waitFor(() -> regions.getAdapter() != null);
        shot(launch, "region");
        // Index 1 is the region StartJobsTest reads back as United States.
        regions.setSelection(1);
        launch.findViewById(R.id.regions_set_button).performClick();
        waitFor(() -> current(launch) instanceof LandingFragment);
        shot(launch, "landing");

        launch.findViewById(R.id.guestButton).performClick();
        PersonaActivity persona = next(launch, PersonaActivity.class);
        waitFor(() -> current(persona) instanceof StudentFragment);
        shot(persona, "join");

        NavigationView drawer = persona.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.about, 0);
        waitFor(() -> persona.findViewById(R.id.about_open_source_licenses) != null);
        shot(persona, "about");
        persona.findViewById(R.id.about_open_source_licenses).performClick();
        waitFor(() -> persona.findViewById(R.id.about_copyright) == null);
        shot(persona, "legal");
        // Two backs with the looper run between, so the first pop finishes: the first leaves the
        // legal page, the second the about page.
        persona.onBackPressed();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        persona.onBackPressed();
        waitFor(() -> current(persona) instanceof StudentFragment);

        ((TextView) persona.findViewById(R.id.session_id_edittext)).setText("DEMO1");
        persona.findViewById(R.id.join_button).performClick();
        waitFor(() -> current(persona) instanceof UserInformationFragment);
        shot(persona, "user-information");
        ((TextView) persona.findViewById(R.id.first_name_edit_text)).setText("Gwen");
        persona.findViewById(R.id.submit_button).performClick();
        // Waits until the submit has started an activity, since the join completes on another
        // thread.
        waitFor(() -> shadowOf(persona).peekNextStartedActivity() != null);
        PollingActivity polling = next(persona, PollingActivity.class);
        // Robolectric does not run services the app starts, so this one is built from the queued
        // service intent, then given onCreate and onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(WebSocketService.class, shadowOf(polling.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // Waits for both sides: the stub must see DEMO1's first participant connected, and the
        // screen must show its waiting view.
        waitFor(() -> stub.live.isConnected(stub.live.participants("DEMO1").get(0).deviceId) && polling.findViewById(R.id.waiting_mode_text) != null);
        shot(polling, "waiting");
        stub.live.openQuestion("DEMO1", "mc1");
        waitDrawn(() -> polling.findViewById(R.id.polling_page_question_container) != null);
        shot(polling, "polling-question");
    }
}
