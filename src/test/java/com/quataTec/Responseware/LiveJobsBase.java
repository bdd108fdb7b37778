package com.quataTec.Responseware;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quataTec.Responseware.activity.LaunchActivity;
import com.quataTec.Responseware.activity.PersonaActivity;
import com.quataTec.Responseware.activity.PollingActivity;
import com.quataTec.Responseware.fragment.session.UserInformationFragment;
import com.quataTec.Responseware.fragment.session.polling.PollingFragment;
import com.quataTec.Responseware.fragment.session.polling.WaitingFragment;
import com.quataTec.Responseware.service.WebSocketService;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Steps shared by the live polling job tests: launch as a guest, join a stub session, run its service. */
public abstract class LiveJobsBase extends StubServerTest {
    protected ActivityController<PersonaActivity> personaController;
    protected PersonaActivity persona;
    protected ActivityController<PollingActivity> pollingController;
    protected PollingActivity polling;
    protected ServiceController<WebSocketService> service;
    protected String deviceId;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    /** The next activity of the given class that the activity started (earlier ones are skipped). */
    protected static Intent started(Activity activity, Class<?> type) {
        // Each call consumes the intents it passes over; null when none of the type is left.
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /**
     * Null when no fragment has the tag.
     */
    protected static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** LaunchActivity, first region, then the guest button: the join-by-session-ID screen. */
    protected void openJoinScreen() {
        // Region 1 is the first real one; index 0 is the spinner's prompt.
        ActivityController<LaunchActivity> launchController = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity launch = launchController.get();
        Spinner spinner = launch.findViewById(R.id.regions_spinner);
        waitFor(() -> spinner.getAdapter() != null);
        spinner.setSelection(1);
        launch.findViewById(R.id.regions_set_button).performClick();
        waitFor(() -> launch.findViewById(R.id.guestButton) != null);
        launch.findViewById(R.id.guestButton).performClick();
        // Pause, start the next activity, then stop: the order Android runs when one activity
        // starts another.
        launchController.pause();
        personaController = Robolectric.buildActivity(PersonaActivity.class, started(launch, PersonaActivity.class)).setup();
        persona = personaController.get();
        launchController.stop();
    }

    protected void typeSessionId(String code) {
        ((EditText) persona.findViewById(R.id.session_id_edittext)).setText(code);
        persona.findViewById(R.id.join_button).performClick();
    }

    /** Waits for the join to open PollingActivity, opens it and runs the service it starts, as Android would. */
    protected void enterSession() {
        // A one-element array, so the lambda can store the intent it finds.
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = started(persona, PollingActivity.class)) != null);
        deviceId = intent[0].getStringExtra("deviceId");
        personaController.pause();
        pollingController = Robolectric.buildActivity(PollingActivity.class, intent[0]).setup();
        polling = pollingController.get();
        personaController.stop();
        // PollingActivity only asks for the service; the test builds and starts it from the
        // recorded request.
        Intent serviceIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("PollingActivity starts WebSocketService", serviceIntent);
        // Flags 0, start ID 1.
        service = Robolectric.buildService(WebSocketService.class, serviceIntent).create().startCommand(0, 1);
        // Discards earlier stop requests, so serviceStopped reacts only to one made after this
        // start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) {
            // stops asked for before this start (PersonaActivity.onStart) are already done
        }
        // The session counts as entered only once the stub sees the socket.
        waitFor(() -> stub.live.isConnected(deviceId));
    }

    /** Joins a session as a guest; with a first name, fills the form the session asks for. */
    protected void join(String code, String firstName) {
        openJoinScreen();
        typeSessionId(code);
        // A null first name skips the form, for sessions that ask for none.
        if (firstName != null) {
            waitFor(() -> current(persona) instanceof UserInformationFragment);
            ((EditText) persona.findViewById(R.id.first_name_edit_text)).setText(firstName);
            persona.findViewById(R.id.submit_button).performClick();
        }
        enterSession();
    }

    /** The state screen PollingFragment shows (waiting, question page or test). */
    protected Fragment stateScreen() {
        Fragment home = current(polling);
        // Null when PollingActivity shows some other top-level screen.
        return home instanceof PollingFragment ? home.getChildFragmentManager().findFragmentById(R.id.polling_container) : null;
    }

    protected String waitingText() {
        Fragment f = stateScreen();
        return f instanceof WaitingFragment ? ((WaitingFragment) f).getMessage() : null;
    }

    /** Clicks the dialog's confirm button. */
    protected static void confirm(DialogFragment dialog) {
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    protected static String message(DialogFragment dialog) {
        // A null dialog gives null, so waits can poll before the dialog exists.
        return dialog == null ? null : dialog.getArguments().getString("MESSAGE");
    }

    /** Whether the manifest gives the intent's activity the launch mode singleTop. */
    protected static boolean singleTop(Intent intent) {
        // Resolved with flags 0 from the manifest.
        return intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
    }

    /**
     * Android's part when PollingActivity opens PersonaActivity with CLEAR_TOP, for the manifest's
     * launch mode: singleTop hands the intent to the existing one; the standard mode finishes it and creates another.
     */
    protected Intent backToPersona() {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = started(polling, PersonaActivity.class)) != null);
        pollingController.pause();
        if (singleTop(intent[0])) {
            // The stopped PersonaActivity is restarted, given the intent, then resumed.
            personaController.restart().newIntent(intent[0]).resume();
        } else {
            personaController.destroy();
            personaController = Robolectric.buildActivity(PersonaActivity.class, intent[0]).setup();
            persona = personaController.get();
        }
        // PollingActivity goes last, after PersonaActivity is in front again, as CLEAR_TOP
        // finishes the activities above it.
        pollingController.stop().destroy();
        waitFor(() -> true);
        return intent[0];
    }

    /** Android's part when the app stops WebSocketService: the service is destroyed. */
    protected boolean serviceStopped() {
        // Each call consumes at most one stop request.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        if (stopped != null && service != null) {
            service.destroy();
            service = null;
        }
        // Also true when no service is running at all.
        return service == null;
    }
}
