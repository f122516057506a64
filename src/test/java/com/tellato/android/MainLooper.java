package com.tellato.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper (where network answers and ad callbacks arrive) until a condition holds, at
 * most five seconds.
 */
public final class MainLooper {

    private MainLooper() {
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 tries of 25 ms make the five seconds. A timeout raises nothing, so callers must
        // assert the condition themselves.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
