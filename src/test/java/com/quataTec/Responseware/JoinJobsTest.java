/*
 * Robolectric tests of joining a live session from the session ID screen against the stub server.
 * A guest can join through the name form and reach polling. An app below the stub's minimum
 * version gets only a store dialog. Blank or short IDs are refused before any request is made.
 * Each server-side refusal shows its own message in the session error dialog. Tests drive the
 * screens with LiveJobsBase steps, then check the stub's request log and participant records.
 */
package com.quataTec.Responseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.quataTec.Responseware.activity.OpenPlayStoreActivity;
import com.quataTec.Responseware.activity.PollingActivity;

import com.quataTec.Responseware.fragment.session.polling.PollingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.WebSocketListener;

@RunWith(RobolectricTestRunner.class)
public class JoinJobsTest extends LiveJobsBase {

    @Test
    public void guestJoinsWithTheFormAndPollingOpens() {
        // Opens the join screen, types DEMO1, fills the first-name form and enters the session,
        // which sets deviceId from the PollingActivity intent.
        join("DEMO1", "Gina");
        assertEquals("Gina", stub.live.participant(deviceId).firstName);
        waitFor(() -> current(polling) instanceof PollingFragment);
        // The version check is part of a successful join too.
        assertTrue(stub.requestLog.contains("GET /version"));
    }

    @Test
    public void anOutOfDateAppGetsOnlyTheStoreDialog() {
        // A minimum version the app does not meet, so the version check refuses it.
        stub.account.minimumVersion = "99.0";
        openJoinScreen();
        typeSessionId("DEMO1");
        // studentDialog looks in the current fragment's child manager and then in the activity's
        // manager, so the dialog is found wherever it was added.
        waitFor(() -> studentDialog("invalidApiAlert") != null);
        // The dialog cannot be dismissed, so the only way out is the store.
        assertFalse(studentDialog("invalidApiAlert").isCancelable());
        confirm(studentDialog("invalidApiAlert"));
        assertNotNull(started(persona, OpenPlayStoreActivity.class));
        // The session info request never went out: the version check stopped the join first.
        assertFalse(stub.requestLog.contains("GET /student-polling/sessions/DEMO1/info"));
    }

    @Test
    public void theSessionIdCheckRefusesEmptyAndShortIds() {
        openJoinScreen();
        TextInputLayout layout = persona.findViewById(R.id.session_id_input_layout);
        // A blank ID gets the required error.
        typeSessionId(" ");
        assertEquals(persona.getString(R.string.validation_required), layout.getError());
        // Two characters get the length error instead.
        typeSessionId("ab");
        assertEquals(persona.getString(R.string.validation_session_id_length), layout.getError());
        // Gives anything the clicks queued a chance to reach the log before it is checked.
        waitFor(() -> true);
        assertFalse(stub.requestLog.contains("GET /version"));
    }

    @Test
    public void otherAppsUnknownIdsAnd412sShowTheirDialogs() {
        // Turns off requireLogin for these two sessions before the guest tries them.
        stub.liveSession("LOGIN1").requireLogin = false;
        stub.liveSession("ROSTER1").requireLogin = false;
        openJoinScreen();
        // Each row holds a session ID and the name of the string resource the dialog message must
        // equal; the name is resolved at run time.
        String[][] cases = {{"DOJO1", "dialog_message_invalid_session_session_error"},
                {"NOPE1", "dialog_message_invalid_session_session_error"},
                {"FULL1", "dialog_message_session_full_session_error"},
                {"LOGIN1", "dialog_message_license_required_session_error"},
                {"ROSTER1", "participant_not_in_roster_error_message"}};
        for (String[] c : cases) {
            typeSessionId(c[0]);
            // getIdentifier returns 0 for an unknown name, and getString then throws, so a
            // misspelt row fails loudly.
            String expected = persona.getString(persona.getResources().getIdentifier(c[1], "string", persona.getPackageName()));
            waitFor(() -> expected.equals(message(dialog(persona, "sessionErrorDialog"))));
            // Confirming before the next ID keeps the next wait from matching the previous case's
            // dialog.
            confirm(dialog(persona, "sessionErrorDialog"));
        }
        // None of the five IDs opened PollingActivity.
        assertNull(started(persona, PollingActivity.class));
    }

    @Test
    public void aSignedInUserConnectedFromAnotherDeviceIsRefused() throws Exception {
        // The user's other device: signs in, joins DEMO1 and keeps its socket open.
        OkHttpClient other = new OkHttpClient.Builder().cookieJar(new JavaNetCookieJar(new java.net.CookieManager())).build();
        String base = stub.baseUrl("api.vendor.example");
        // The other device signs in with its own cookie jar, kept apart from the app's cookies.
        other.newCall(new Request.Builder().url(base + "/account/authenticate/device?email=student@example.edu&password=password1").build()).execute().close();
        String device;
        // A PUT with an empty JSON body joins DEMO1, and the response carries the device ID the
        // stub assigned.
        try (okhttp3.Response joined = other.newCall(new Request.Builder().url(base + "/student-polling/sessions/DEMO1/participants")
                .put(RequestBody.create("{}", MediaType.get("application/json"))).build()).execute()) {
            device = new com.fasterxml.jackson.databind.ObjectMapper().readTree(joined.body().string()).get("deviceId").asText();
        }
        // Opening the socket with a no-op listener keeps this device connected for the rest of the
        // test.
        other.newWebSocket(new Request.Builder().url(base + "/polling-server/pollingParticipant/v01/websocket").build(), new WebSocketListener() { });
        // The refusal checked below depends on the stub already counting the other device as
        // connected.
        waitFor(() -> stub.live.isConnected(device));

        persona = signIn("student@example.edu", "password1");
        typeSessionId("DEMO1");
        String expected = persona.getString(R.string.dialog_message_participant_already_in_session_session_error);
        waitFor(() -> expected.equals(message(dialog(persona, "sessionErrorDialog"))));
        assertNull(started(persona, PollingActivity.class));
    }

    /**
     * Returns the dialog with this tag from the current fragment's child manager, or else from the
     * activity's manager, or null if neither has it.
     */
    private DialogFragment studentDialog(String tag) {
        Fragment student = current(persona);
        DialogFragment d = (DialogFragment) student.getChildFragmentManager().findFragmentByTag(tag);
        return d != null ? d : dialog(persona, tag);
    }
}
