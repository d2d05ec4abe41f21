package com.cyverix.smartsecurityguard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.BindException;
import java.net.URL;
import java.util.function.BooleanSupplier;

import server.ServerStub;

/** Test helper: the server's stand-in on AppConfig's port, and waiting for Volley's answers. */
final class Server {
    private Server() {
    }

    /** Starts the stand-in once for the whole run (its data lives in memory for the run). */
    static synchronized void start() throws Exception {
        if (System.getProperty("server.stub.started") != null) return;
        try {
            ServerStub.start(new URL(AppConfig.SERVER_URL).getPort(), "stubs/data.json");
        } catch (BindException alreadyRunning) {
            // The README's stand-in is already listening there.
        }
        System.setProperty("server.stub.started", "true");
    }

    /** Runs the main looper, where Volley delivers, until the condition holds (at most 10 s). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
