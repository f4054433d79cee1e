package com.dalrevex.cloud;

import org.robolectric.shadows.ShadowLooper;

import unionapi.Api;

/**
 * The union API's stand-in, started once for all tests of this JVM, and a wait for the app's background answers.
 * Once per Robolectric sandbox, in truth: a test class with a config of its own (@Config, @GraphicsMode) gets another
 * sandbox, whose second stand-in would take over the JVM's proxy; so the tests keep the default config.
 */
public final class StandIn {
    private static Api api;

    private StandIn() {
    }

    public static synchronized Api api() {
        if (api == null) {
            try {
                api = Api.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return api;
    }

    /** lets background requests finish and their answers reach the main thread, until the condition holds (10 s at most) */
    public static void until(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
