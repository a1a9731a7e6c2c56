package com.quatabex.ytmb;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/** Waits for work the app posts to its background executors and then back to the main thread. */
public class TestUtil {

    public interface Condition {
        boolean done();
    }

    public static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.done()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the reference is set and returns its value. */
    public static <T> T await(AtomicReference<T> ref) {
        waitFor(() -> ref.get() != null);
        return ref.get();
    }
}
