package com.quataTec.Responseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
}
