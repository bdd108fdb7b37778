/*
 * End-to-end Robolectric tests of a joined live session against the stub server. The stub's live
 * model plays the presenter: it opens questions, closes polling, shows results, sends alerts,
 * resets or closes the session, and drops or replaces the socket. The tests wait for the screens
 * and data models to follow. The stub's participant record then shows what the app sent back:
 * answers, hotspots, acks, heartbeats, focus reports and continue calls. When the session ends,
 * serviceStopped and backToPersona play Android's part. Native graphics mode gives real rendering
 * for screenshots and laid-out image sizes for taps.
 */
package com.quataTec.Responseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.github.chrisbanes.photoview.PhotoView;
import com.quataTec.Responseware.entities.session.polling.SessionClosedReason;
import com.quataTec.Responseware.entities.session.LockMode;
import com.quataTec.Responseware.model.session.polling.PollingDataModel;
import com.quataTec.Responseware.model.session.polling.PresentationDataModel;
import com.quataTec.Responseware.service.ContinueSessionJobService;

import com.quataTec.Responseware.fragment.session.polling.PollingPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import stubserver.Model;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveSessionJobsTest extends LiveJobsBase {

    @Test
    public void liveSessionRecoversConnectsAndFollowsThePresenter() throws Exception {
        join("DEMO1", "Gina");
        // The join recovers the session state before the socket connects.
        assertTrue(stub.requestLog.contains("GET /student-polling/recovery/state"));
        waitFor(() -> "Waiting for the presenter to start polling.".equals(waitingText()));

        stub.live.openQuestion("DEMO1", "mc1");
        // Waits for the second choice as well as the page, since the fragment can exist before its
        // choices are in the view tree.
        waitFor(() -> stateScreen() instanceof PollingPageFragment && polling.findViewById(R.id.answer_choice_two) != null);
        polling.findViewById(R.id.answer_choice_two).performClick();
        Model.LiveParticipant me = stub.live.participant(deviceId);
        // Answers are stored as lists of choice numbers, so tapping the second choice records
        // ["2"].
        waitFor(() -> List.of("2").equals(me.responses.get("mc1")));
        screenshot(polling, "question_page");
        polling.findViewById(R.id.answer_choice_three).performClick();
        // Changing the answer replaces the stored one rather than adding to it.
        waitFor(() -> List.of("3").equals(me.responses.get("mc1")));

        stub.live.closePolling("DEMO1");
        waitFor(() -> "Polling is closed.".equals(waitingText()));
        stub.live.showResults("DEMO1");
        waitFor(() -> stateScreen() instanceof PollingPageFragment
                && polling.findViewById(R.id.polling_page_chart_view).getVisibility() == View.VISIBLE);
        screenshot(polling, "results_chart");
        // Every bundle the stub sent was acknowledged: nothing is left unacked, and the ack list
        // equals the sent list.
        waitFor(() -> me.unacked.isEmpty());
        assertEquals(me.sentBundles, me.acks);
    }

    /**
     * Reads the shared instance from the app's singleton factory, the same one the screens use.
     */
    private PresentationDataModel presentation() {
        return MainApplication.singletonFactory.get(PresentationDataModel.class);
    }

    /**
     * Remembers the current screen so the wait needs a new page fragment with a view, not the
     * previous question's page. The wait also checks that the model holds the new question's ID.
     */
    private void openQuestion(String id) {
        Object before = stateScreen();
        stub.live.openQuestion("DEMO1", id);
        waitFor(() -> presentation().getQuestion() != null && id.equals(presentation().getQuestion().getId()) && stateScreen() != before
                && stateScreen() instanceof PollingPageFragment && stateScreen().getView() != null);
    }

    private static PollingDataModel polling() {
        return MainApplication.singletonFactory.get(PollingDataModel.class);
    }

    /**
     * A down and an up 50 ms apart at the view's horizontal centre, with y as a fraction of the
     * height: 0.4 on a 1000-pixel-high view taps at y 400.
     */
    private static void tap(View view, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() * y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() * y, 0));
    }

    @Test
    public void answersEachQuestionTypeAndTheStubKeepsTheLatest() {
        join("DEMO1", "Gina");
        Model.LiveParticipant me = stub.live.participant(deviceId);
        // Both questions are answered with the first choice, recorded as ["1"].
        for (String id : new String[]{"tf1", "lk1"}) {
            openQuestion(id);
            polling.findViewById(R.id.answer_choice_one).performClick();
            waitFor(() -> List.of("1").equals(me.responses.get(id)));
        }
        openQuestion("txt1");
        ((EditText) polling.findViewById(R.id.text_entry_answer_input)).setText("Paris");
        polling.findViewById(R.id.text_entry_answer_send_button).performClick();
        waitFor(() -> List.of("Paris").equals(me.responses.get("txt1")));

        openQuestion("hs1");
        PhotoView image = polling.findViewById(R.id.hotspot_question_image);
        // The image must be loaded and laid out, or the tap's coordinates would not fall on it.
        waitFor(() -> image.getDrawable() != null && image.getWidth() > 0);
        tap(image, 0.4f);
        // Waits until the model reports UNLOCKED again before the second tap.
        waitFor(() -> me.hotspots.containsKey("hs1") && polling().getLockMode() == LockMode.UNLOCKED);
        // Index 1 holds the y coordinate. The second tap is lower (0.6 against 0.4), so a larger
        // stored y shows the stub kept the latest.
        float firstY = me.hotspots.get("hs1")[1];
        tap(image, 0.6f);
        waitFor(() -> me.hotspots.get("hs1")[1] > firstY);

        openQuestion("info1");
        // The WebView is the first child of the info_slide_web_view container.
        WebView slide = (WebView) ((ViewGroup) polling.findViewById(R.id.info_slide_web_view)).getChildAt(0);
        waitFor(() -> shadowOf(slide).getLastLoadData() != null);
        // The slide is loaded as base64 data, decoded here with flags 0 (DEFAULT).
        assertTrue(new String(Base64.decode(shadowOf(slide).getLastLoadData().data, 0)).contains("the water cycle"));
        // An info slide shows no answer card.
        assertEquals(View.GONE, polling.findViewById(R.id.polling_page_answer_card).getVisibility());
    }

    @Test
    public void joinMidQuestionRecoversItThenEachStateChangesTheScreen() {
        // The question is opened before the join, so the join has to recover it.
        stub.live.openQuestion("DEMO1", "mc1");
        join("DEMO1", "Gina");
        waitFor(() -> stateScreen() instanceof PollingPageFragment);
        assertTrue(stub.requestLog.contains("GET /student-polling/recovery/presentationPolling"));
        waitFor(() -> stub.live.participant(deviceId).connected);

        stub.live.showCorrectAnswer("DEMO1");
        waitFor(() -> presentation().getReviewCorrectAnswer() != null && stateScreen() instanceof PollingPageFragment);
        stub.live.waiting("DEMO1", "Back in five minutes.");
        waitFor(() -> "Back in five minutes.".equals(waitingText()));
        stub.live.sendAlert("DEMO1", "Eyes on the board");
        waitFor(() -> "Eyes on the board".equals(message(dialog(polling, "alertMessageDialog"))));
        stub.live.resetSession("DEMO1");
        // A reset shows its dialog and returns to a waiting screen.
        waitFor(() -> dialog(polling, "showResetSessionDialog") != null && waitingText() != null);

        stub.live.closeSession("DEMO1", "PRESENTER_ENDED_SESSION");
        // The service must be stopped and destroyed before the return to PersonaActivity is
        // played.
        waitFor(this::serviceStopped);
        backToPersona();
        assertEquals(persona.getString(R.string.dialog_message_session_closed_presenter),
                message(dialog(persona, "sessionClosedPresenterEndedDialog")));
    }

    @Test
    public void reconnectsAfterADropSendsHeartbeatsAndLeavesOnCode4001() {
        join("DEMO1", "Gina");
        stub.live.dropSocket(deviceId);
        waitFor(() -> !stub.live.isConnected(deviceId));
        waitFor(() -> {
            // Advances the main looper's clock 500 ms per check, so delayed reconnect work comes
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return stub.live.isConnected(deviceId);
        });
        // A 20-second wall-clock limit while waiting for the first heartbeat.
        long end = System.currentTimeMillis() + 20_000;
        while (stub.live.participant(deviceId).heartbeats == 0 && System.currentTimeMillis() < end) {
            waitFor(() -> true);
        }
        assertTrue("heartbeat every 15 s", stub.live.participant(deviceId).heartbeats > 0);

        // Replacing the client makes the app stop its service and return to PersonaActivity with
        // the new-connection message.
        stub.live.replaceClient(deviceId);
        waitFor(this::serviceStopped);
        backToPersona();
        assertEquals(persona.getString(R.string.dialog_message_new_connection_detected), message(dialog(persona, "sessionClosedDialog")));
    }

    @Test
    public void focusIsReportedAndContinueSessionRunsUntilA401() {
        join("DEMO1", "Gina");
        Model.LiveParticipant me = stub.live.participant(deviceId);
        // The first focus report after joining says focused.
        waitFor(() -> me.focusReports.size() == 1 && Boolean.TRUE.equals(me.focusReports.get(0).get("focused")));

        JobScheduler scheduler = polling.getSystemService(JobScheduler.class);
        // Job ID 1 is scheduled as periodic once polling is open.
        assertTrue(scheduler.getPendingJob(1).isPeriodic());
        ContinueSessionJobService job = Robolectric.buildService(ContinueSessionJobService.class).create().get();
        // Runs the job by hand; one run makes one continue call.
        job.onStartJob(null);
        waitFor(() -> me.continueCalls == 1);

        // Pausing, advancing the clock one second and then stopping produces a second report, this
        // time unfocused.
        pollingController.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pollingController.stop();
        waitFor(() -> me.focusReports.size() == 2 && Boolean.FALSE.equals(me.focusReports.get(1).get("focused")));
        // Brings polling back to the foreground before the job runs again.
        pollingController.start().resume();

        // With the participant marked as left, the next continue call ends the session as
        // UNAUTHORIZED.
        me.left = true;
        job.onStartJob(null);
        waitFor(this::serviceStopped);
        assertEquals(SessionClosedReason.UNAUTHORIZED, backToPersona().getSerializableExtra("sessionClosedReason"));
        assertEquals(persona.getString(R.string.dialog_message_session_closed_presenter), message(dialog(persona, "sessionClosedDialog")));
        // Ending the session also cancels the periodic job.
        assertNull(scheduler.getPendingJob(1));
    }

    @Test
    public void leaveAsksThenDeletesTheParticipantAndReturnsToJoin() {
        join("DEMO1", "Gina");
        shadowOf(polling).clickMenuItem(R.id.action_leave);
        waitFor(() -> dialog(polling, "leaveSessionDialog") != null);
        confirm(dialog(polling, "leaveSessionDialog"));
        // Confirming leave finishes PollingActivity after the participant is deleted and the
        // service is stopped.
        waitFor(() -> polling.isFinishing());
        assertTrue(stub.requestLog.contains("DELETE /student-polling/sessions/participants"));
        assertTrue(stub.live.participant(deviceId).left);
        assertTrue(serviceStopped());
    }
}
