package com.dalrevex.cloud;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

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

    /**
     * after each test (AppTestRunner): the stand-in's open exchanges end and their answers reach the main thread
     * and the frames they ask for are drawn before the host resets it, so that none lands in the next test's start;
     * what they throw belongs to no test
     */
    static void settle() {
        for (int i = 0; api != null && i < 100; i++) {
            try {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // frames too
                Thread.sleep(50);
                if (api.idle()) {
                    Thread.sleep(50);
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // frames too
                    return;
                }
            } catch (Exception | Error e) {
                // an answer to a screen the test has left
            }
        }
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

    /** runs the step with the network gone: the app's https requests meet a closed port instead of the stand-in */
    public static void offline(Runnable step) {
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1");
        try {
            step.run();
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }
}
