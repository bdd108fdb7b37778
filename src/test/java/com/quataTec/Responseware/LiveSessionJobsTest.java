package com.quataTec.Responseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quataTec.Responseware.fragment.session.polling.PollingPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import stubserver.Model;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveSessionJobsTest extends LiveJobsBase {

    private void screenshot(String name) throws IOException {
        View root = polling.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void liveSessionRecoversConnectsAndFollowsThePresenter() throws IOException {
        join("DEMO1", "Gina");
        assertTrue(stub.requestLog.contains("GET /student-polling/recovery/state"));
        waitFor(() -> "Waiting for the presenter to start polling.".equals(waitingText()));

        stub.live.openQuestion("DEMO1", "mc1");
        waitFor(() -> stateScreen() instanceof PollingPageFragment && polling.findViewById(R.id.answer_choice_two) != null);
        polling.findViewById(R.id.answer_choice_two).performClick();
        Model.LiveParticipant me = stub.live.participant(deviceId);
        waitFor(() -> List.of("2").equals(me.responses.get("mc1")));
        screenshot("question_page");
        polling.findViewById(R.id.answer_choice_three).performClick();
        waitFor(() -> List.of("3").equals(me.responses.get("mc1")));

        stub.live.closePolling("DEMO1");
        waitFor(() -> "Polling is closed.".equals(waitingText()));
        stub.live.showResults("DEMO1");
        waitFor(() -> stateScreen() instanceof PollingPageFragment
                && polling.findViewById(R.id.polling_page_chart_view).getVisibility() == View.VISIBLE);
        screenshot("results_chart");
        waitFor(() -> me.unacked.isEmpty());
        assertEquals(me.sentBundles, me.acks);
    }
}
