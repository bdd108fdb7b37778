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

@RunWith(RobolectricTestRunner.class)
public class JoinJobsTest extends LiveJobsBase {

    @Test
    public void guestJoinsWithTheFormAndPollingOpens() {
        join("DEMO1", "Gina");
        assertEquals("Gina", stub.live.participant(deviceId).firstName);
        waitFor(() -> current(polling) instanceof PollingFragment);
        assertTrue(stub.requestLog.contains("GET /version"));
    }

    @Test
    public void anOutOfDateAppGetsOnlyTheStoreDialog() {
        stub.account.minimumVersion = "99.0";
        openJoinScreen();
        typeSessionId("DEMO1");
        waitFor(() -> studentDialog("invalidApiAlert") != null);
        assertFalse(studentDialog("invalidApiAlert").isCancelable());
        confirm(studentDialog("invalidApiAlert"));
        assertNotNull(started(persona, OpenPlayStoreActivity.class));
        assertFalse(stub.requestLog.contains("GET /student-polling/sessions/DEMO1/info"));
    }

    @Test
    public void theSessionIdCheckRefusesEmptyAndShortIds() {
        openJoinScreen();
        TextInputLayout layout = persona.findViewById(R.id.session_id_input_layout);
        typeSessionId(" ");
        assertEquals(persona.getString(R.string.validation_required), layout.getError());
        typeSessionId("ab");
        assertEquals(persona.getString(R.string.validation_session_id_length), layout.getError());
        waitFor(() -> true);
        assertFalse(stub.requestLog.contains("GET /version"));
    }

    @Test
    public void otherAppsUnknownIdsAnd412sShowTheirDialogs() {
        stub.liveSession("LOGIN1").requireLogin = false;
        stub.liveSession("ROSTER1").requireLogin = false;
        openJoinScreen();
        String[][] cases = {{"DOJO1", "dialog_message_invalid_session_session_error"},
                {"NOPE1", "dialog_message_invalid_session_session_error"},
                {"FULL1", "dialog_message_session_full_session_error"},
                {"LOGIN1", "dialog_message_license_required_session_error"},
                {"ROSTER1", "participant_not_in_roster_error_message"}};
        for (String[] c : cases) {
            typeSessionId(c[0]);
            String expected = persona.getString(persona.getResources().getIdentifier(c[1], "string", persona.getPackageName()));
            waitFor(() -> expected.equals(message(dialog(persona, "sessionErrorDialog"))));
            confirm(dialog(persona, "sessionErrorDialog"));
        }
        assertNull(started(persona, PollingActivity.class));
    }

    private DialogFragment studentDialog(String tag) {
        Fragment student = current(persona);
        DialogFragment d = (DialogFragment) student.getChildFragmentManager().findFragmentByTag(tag);
        return d != null ? d : dialog(persona, tag);
    }
}
