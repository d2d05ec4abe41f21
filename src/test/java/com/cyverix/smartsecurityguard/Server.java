package com.cyverix.smartsecurityguard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.net.BindException;
import java.net.URL;
import java.util.function.BooleanSupplier;

import server.ServerStub;

/** Test helper: the server's stand-in on AppConfig's port, waiting for Volley's answers, list rows. */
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

    /** Lays the list out (room for every row the tests use) and returns row i's view. */
    static View row(RecyclerView list, int i) {
        int spec = View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 5000, 5000);
        return list.findViewHolderForAdapterPosition(i).itemView;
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
