/*
 * Shared helpers for the SDK tests: a callback that keeps its answer and a loop that runs the main
 * looper until a condition holds.
 */
package com.branelin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the SDK tests share: a callback that keeps its answer, and a wait on the main looper. */
public final class Callbacks {
    private Callbacks() {
    }

    public static class Result<T> implements BranelinSDKCallback<T> {
        /**
         * Set by success and left null on failure.
         */
        public T value;
        public BranelinSDKError error;

        @Override
        public void success(T result) {
            value = result;
        }

        @Override
        public void failure(BranelinSDKError error) {
            this.error = error;
        }

        public boolean done() {
            // A success with a null result does not count as done.
            return value != null || error != null;
        }
    }

    /** Runs the main looper until done, up to ten seconds of its clock. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each of up to 500 rounds advances the looper clock 20 ms (10 s in all) and sleeps 10 ms
        // of real time, so background threads can post their results.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Fails the test if the condition still isn't met after the last round.
        assertTrue(done.getAsBoolean());
    }
}
