package com.obvizo.v2;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

/** Waits for the work the app does in the background, running the main looper meanwhile (20 s at the most). */
public final class Await {

    private Await() {
    }

    public static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError(what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        idleUntil("the condition never held", condition);
    }
}
