/*
 * Runs a self-paced test in a joined live session against the stub: the test starts, a question is
 * answered, and the final submit goes through the unanswered-questions warning. It also covers a
 * submit that stops on a 412 and one that ends in a retry dialog. Every submit goes through the
 * menu item and then the warning dialog's own button, found among the current fragment's children.
 * finalSubmits counts the final-response PUTs in the stub's request log; this shows which submits
 * actually reached the server.
 */
package com.quataTec.Responseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.quataTec.Responseware.dialogfragment.UnansweredQuestionsDialogFragment;
import com.quataTec.Responseware.fragment.session.polling.PollingFragment;
import com.quataTec.Responseware.fragment.session.polling.TestFragment;
import com.quataTec.Responseware.model.session.polling.PollingDataModel;
import com.quataTec.Responseware.model.session.polling.SelfPacedDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelfPacedJobsTest extends LiveJobsBase {

    private FragmentManager pollingChildren() {
        return current(polling).getChildFragmentManager();
    }

    /** The submit action, then the unanswered-questions warning's own submit button. */
    private void submitThroughTheWarning() {
        // The warning fragment appears asynchronously, so it is awaited before its dialog's button
        // is clicked.
        shadowOf(polling).clickMenuItem(R.id.submit_test);
        waitFor(() -> pollingChildren().findFragmentByTag(UnansweredQuestionsDialogFragment.TAG) != null);
        ((DialogFragment) pollingChildren().findFragmentByTag(UnansweredQuestionsDialogFragment.TAG))
                .getDialog().findViewById(R.id.submit_test_button).performClick();
    }

    private long finalSubmits() {
        // Exact string match, so only this method and path count.
        return stub.requestLog.stream().filter("PUT /student-polling/selfPaced/responses/final"::equals).count();
    }

    @Test
    public void testIsAnsweredAndSubmittedWithTheEndMessage() {
        join("TEST1", null);
        waitFor(() -> "Polling is closed.".equals(waitingText()));
        stub.live.startSelfPacedTest("TEST1");
        // The second answer choice is awaited as well, so the question content has loaded; the
        // fetch of that content is asserted below.
        waitFor(() -> stateScreen() instanceof TestFragment && polling.findViewById(R.id.answer_choice_two) != null);
        assertEquals("Unit 3 test", MainApplication.singletonFactory.get(SelfPacedDataModel.class).getVersionListName());
        assertTrue(stub.requestLog.contains("GET /student-polling/sessions/content/sp-mc1"));

        polling.findViewById(R.id.answer_choice_two).performClick();
        // The stub stores choice two as the answer list ["2"] for question sp-mc1.
        waitFor(() -> List.of("2").equals(stub.live.participant(deviceId).selfPaced.get("sp-mc1")));
        submitThroughTheWarning();
        waitFor(() -> "Your test was received.".equals(waitingText()));
        assertTrue(stub.live.participant(deviceId).finalSubmitted);
    }

    @Test
    public void lateJoinThenA412StopsAndThreeFailuresOfferARetry() throws Exception {
        // The test is started before the join, so the app must pick up the running test when it
        // joins.
        stub.live.startSelfPacedTest("TEST1");
        join("TEST1", null);
        waitFor(() -> stateScreen() instanceof TestFragment);
        assertEquals("The test is open.", MainApplication.singletonFactory.get(PollingDataModel.class).getWaitingMessage());

        // With the stub session set back to WAITING, the submit is made once and stops: the
        // spinner is gone and no retry dialog is shown.
        stub.liveSession("TEST1").state = "WAITING";
        submitThroughTheWarning();
        waitFor(() -> finalSubmits() == 1 && pollingChildren().findFragmentByTag("progressSpinnerDialog") == null);
        assertNull(dialog(polling, PollingFragment.RETRY_SUBMIT_DIALOG_TAG));

        stub.liveSession("TEST1").state = "SELF_PACED_POLLING";
        // With the server down, the submit fails until the retry dialog appears. The failed
        // attempts never reach the stub's log, so after the restart and the confirm the count is
        // two.
        stub.shutdown();
        submitThroughTheWarning();
        waitFor(() -> dialog(polling, PollingFragment.RETRY_SUBMIT_DIALOG_TAG) != null);
        stub.start();
        confirm(dialog(polling, PollingFragment.RETRY_SUBMIT_DIALOG_TAG));
        waitFor(() -> "Your test was received.".equals(waitingText()));
        assertEquals(2, finalSubmits());
    }
}
