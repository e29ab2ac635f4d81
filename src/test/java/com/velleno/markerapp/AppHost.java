package com.velleno.markerapp;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start share: the server stand-in, started once in-process, with the
 * markerapp.server setting pointing the app at it; and a wait that runs the main looper, where loopj
 * delivers its answers, until a condition holds.
 */
public final class AppHost {
    public static final ShopServer SERVER;

    static {
        try {
            SERVER = ShopServer.start(0);
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("markerapp.server", SERVER.url());
    }

    private AppHost() {
    }

    public static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
