package com.quataTec.Responseware;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.LooperMode;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Base of the tests that run the app against the stub server of stubs/server, fresh for each test. */
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class StubServerTest {
    protected StubServer stub;

    @Before
    public void startStub() throws Exception {
        stub = new StubServer();
        stub.start();
    }

    @After
    public void stopStub() throws Exception {
        stub.shutdown();
    }

    /** Runs the main looper until the condition holds; the app's network calls answer on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in 30 s");
    }
}
