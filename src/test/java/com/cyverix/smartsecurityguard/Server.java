package com.cyverix.smartsecurityguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.internal.telephony.ISms;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import server.ServerStub;

/** Test helper: the server's stand-in on AppConfig's port or another answer, waiting for Volley, list rows. */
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

    /** From now on every request of this test's app gets what the given network gives. */
    static void answerWith(Network network) throws Exception {
        RequestQueue queue = new RequestQueue(new NoCache(), network);
        queue.start();
        Field f = ApplicationController.class.getDeclaredField("mRequestQueue");
        f.setAccessible(true);
        f.set(ApplicationController.getInstance(), queue);
    }

    /** Holds every request of this test's app until the returned latch opens, then asks the stand-in. */
    static CountDownLatch holdAnswers() throws Exception {
        CountDownLatch open = new CountDownLatch(1);
        Network standIn = new BasicNetwork(new HurlStack());
        answerWith(r -> {
            try {
                open.await();
            } catch (InterruptedException e) {
                throw new VolleyError(e);
            }
            return standIn.performRequest(r);
        });
        return open;
    }

    /** Leaves the screen while its request to url is held, then lets the answer come; fails if it never ends. */
    static void leaveBeforeTheAnswer(ActivityController<?> screen, CountDownLatch answers, String url) throws Exception {
        boolean[] done = {false};
        ApplicationController.getInstance().getRequestQueue().addRequestFinishedListener(
                r -> done[0] |= r.getUrl().equals(url));
        screen.pause().stop().destroy();
        answers.countDown();
        await(() -> done[0]);
        assertTrue("The request to " + url + " never ended", done[0]);
    }

    /** Gives Robolectric's device the SMS service of a phone, which SmsManager.divideMessage asks. */
    static void withSmsService() {
        TelephonyManager.disableServiceHandleCaching();
        ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createNullProxy(ISms.class));
    }

    /** Runs only the half of the list's filter that Android runs on a worker thread: nothing is published. */
    static void filterWithoutPublishing(RecyclerView list, String query) throws Exception {
        Method filtering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        filtering.setAccessible(true);
        filtering.invoke(((Filterable) list.getAdapter()).getFilter(), query);
    }

    /** Lays the list out (room for every row the tests use) and returns row i's view. */
    static View row(RecyclerView list, int i) {
        int spec = View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 5000, 5000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The text on row i of a dashboard's calling-list cards. */
    static String cardName(RecyclerView list, int i) {
        TextView t = row(list, i).findViewById(R.id.textViewCallingListCardViewName);
        return t.getText().toString();
    }

    /** Taps row 0's call icon and confirms: SystemService starts, then the call, which is returned. */
    static Intent confirmCallOnFirstRow(RecyclerView list) {
        row(list, 0).findViewById(R.id.textViewCallerIcon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SystemService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call;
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
