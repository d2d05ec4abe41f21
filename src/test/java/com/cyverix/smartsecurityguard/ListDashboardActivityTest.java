/*
 * Tests ListDashboardActivity opened by open() with show_list "calling list" and pass_date
 * "01-05-2024". Online, the server's list replaces the cached SQLite calling list, and the search
 * filters it. A call from a filtered row asks for confirmation first. Offline, it shows the cache,
 * or a No Connection dialog and text when the cache is empty. The loading dialog must close both
 * for a normal answer and for an unknown status.
 */
package com.cyverix.smartsecurityguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The calling-list dashboard: server list, its SQLite cache, search and call. */
@RunWith(RobolectricTestRunner.class)
public class ListDashboardActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SQLiteHandler db = new SQLiteHandler(app);

    @Before
    public void setUp() throws Exception {
        Server.start();
        // Every test starts with employee EMP001 stored.
        db.addUser("EMP001", "Arjun Mehta");
    }

    private ListDashboardActivity open() {
        Intent i = new Intent(app, ListDashboardActivity.class)
                .putExtra("show_list", "calling list").putExtra("pass_date", "01-05-2024");
        return Robolectric.buildActivity(ListDashboardActivity.class, i).setup().get();
    }

    @Test
    public void onlineReplacesTheCacheFiltersAndCallsAfterConfirming() throws Exception {
        // Row "999" is stale: after the answer, the cache must hold only the server's three rows,
        // the first with id "201".
        db.addCallingList("999", "EMP001", "Stale Row", "1", "", "", "", "", "");
        ListDashboardActivity a = open();
        RecyclerView rv = a.findViewById(R.id.universal_recyclerview);
        Server.await(() -> rv.getAdapter() != null);
        assertEquals(3, db.getCallingList().size());
        assertEquals("201", db.getCallingList().get(0).getId());
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Site Supervisor", Server.cardName(rv, 0));

        // The filter's worker-thread half leaves the shown rows alone until it publishes.
        Server.filterWithoutPublishing(rv, "control");
        assertEquals(3, rv.getAdapter().getItemCount());

        SearchView sv = a.findViewById(R.id.action_search);
        // The mixed-case query "CONTROL room" must still match "Control Room Desk". With submit
        // false, the filter runs on the text change, and await waits for its result to be
        // published on the main looper.
        sv.setQuery("CONTROL room", false);
        Server.await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Control Room Desk", Server.cardName(rv, 0));

        // confirmCallOnFirstRow taps the call icon and confirms the dialog. It checks that
        // SystemService started and returns the call intent; 9876500011 is the filtered row's
        // number, so the call uses the shown row.
        assertEquals("tel:9876500011", Server.confirmCallOnFirstRow(rv).getDataString());
        assertEquals("9876500011", db.getDialedCall().get(0).getPhoneNumber());
    }

    @Test
    public void offlineShowsTheCacheWithoutRequestOrNoConnection() {
        // With no active network info the activity takes the device as offline and must not send a
        // request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        db.addCallingList("202", "EMP001", "Control Room Desk", "9876500011", "", "", "", "", "");
        RecyclerView rv = open().findViewById(R.id.universal_recyclerview);
        assertEquals("Control Room Desk", Server.cardName(rv, 0));
        assertEquals(1, rv.getAdapter().getItemCount());
        // With cached rows, no dialog of any kind is shown.
        assertNull(ShadowDialog.getLatestDialog());

        // With the cache emptied and still offline, both the dialog title and the page text report
        // the missing connection.
        db.deleteCallingList();
        ListDashboardActivity a = open();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
        assertEquals("No Connection", title.getText().toString());
        assertEquals("No Internet connection available.",
                ((TextView) a.findViewById(R.id.textViewNoData)).getText().toString());
    }

    @Test
    public void anEmptyListOrAnUnknownStatusClosesTheLoadingDialog() throws Exception {
        db.addUser("EMP002", "Priya Nair");
        open();
        Dialog loading = ShadowDialog.getLatestDialog();
        Server.await(() -> !loading.isShowing());
        assertFalse("Loading dialog left open", loading.isShowing());

        // answerWith replaces ApplicationController's request queue through reflection. From here
        // on, every request gets the body {"status":"Busy"}, a status the screen does not handle
        // as success.
        Server.answerWith(r -> new NetworkResponse("{\"status\":\"Busy\"}".getBytes()));
        open();
        Dialog busy = ShadowDialog.getLatestDialog();
        // Even for that status, the loading dialog opened for the request must close.
        Server.await(() -> !busy.isShowing());
        assertFalse("Loading dialog left open", busy.isShowing());
    }
}
