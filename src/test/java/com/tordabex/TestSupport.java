package com.tordabex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import java.util.function.BooleanSupplier;

/** Shared by the tests: the backend stand-in on the port the surefire setting tk.backend names. */
public final class TestSupport {
    public static BackendServer backend() {
        return BackendServer.start(Integer.parseInt(System.getProperty("tk.backend").replaceAll(".*:", "")));
    }

    /** Runs the main looper until the condition holds (network results arrive there). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
