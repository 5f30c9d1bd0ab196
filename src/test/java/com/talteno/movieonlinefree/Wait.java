package com.talteno.movieonlinefree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper, its clock advancing, until a condition holds: background tasks post
 * their results there.
 */
public final class Wait {

    public static void until(BooleanSupplier condition) {
        // This is a wall-clock limit of 15 seconds, independent of the looper's simulated clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the timeout, so a success on the last pass still
            // counts.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
