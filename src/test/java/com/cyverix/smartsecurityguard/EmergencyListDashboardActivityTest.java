package com.cyverix.smartsecurityguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.ServerError;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Emergency contacts: fetched and cached, shown from the cache offline, searched and called. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyListDashboardActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SQLiteHandler db = new SQLiteHandler(app);

    @Before
    public void setUp() throws Exception {
        Server.start();
        db.addUser("EMP001", "Arjun Mehta");
    }

    private EmergencyListDashboardActivity open() {
        Intent i = new Intent(app, EmergencyListDashboardActivity.class)
                .putExtra("show_list", "emergency contacts").putExtra("pass_date", "01-05-2024");
        return Robolectric.buildActivity(EmergencyListDashboardActivity.class, i).setup().get();
    }

    @Test
    public void onlineCachesFiltersAndCallsAfterConfirming() throws Exception {
        db.addEmergencyList("Old Contact", "999");
        EmergencyListDashboardActivity a = open();
        RecyclerView rv = a.findViewById(R.id.universal_recyclerview);
        Server.await(() -> rv.getAdapter() != null);
        assertEquals(3, db.getEmergencyList().size());
        assertEquals("Police Control Room", db.getEmergencyList().get(0).getCall_name());
        assertEquals(3, rv.getAdapter().getItemCount());

        // The filter's worker-thread half leaves the shown rows alone until it publishes.
        Server.filterWithoutPublishing(rv, "fire");
        assertEquals(3, rv.getAdapter().getItemCount());

        SearchView sv = a.findViewById(R.id.action_search);
        sv.setQuery("FIRE station", false);
        Server.await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Fire Station\n101", Server.cardName(rv, 0));

        assertEquals("tel:101", Server.confirmCallOnFirstRow(rv).getDataString());
        assertEquals("101", db.getDialedCall().get(0).getPhoneNumber());
    }

    @Test
    public void offlineShowsTheCacheWithoutRequestOrNoConnection() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        db.addEmergencyList("Ambulance", "102");
        RecyclerView rv = open().findViewById(R.id.universal_recyclerview);
        assertEquals("Ambulance\n102", Server.cardName(rv, 0));
        assertNull(ShadowDialog.getLatestDialog());

        db.deleteEmergencyContacts();
        EmergencyListDashboardActivity a = open();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
        assertEquals("No Connection", title.getText().toString());
        assertEquals("No Internet connection available.",
                ((TextView) a.findViewById(R.id.textViewNoData)).getText().toString());
    }

    @Test
    public void aFailedRequestSaysSoInsteadOfABlankScreen() throws Exception {
        Server.answerWith(r -> {
            throw new ServerError();
        });
        EmergencyListDashboardActivity a = open();
        TextView noData = a.findViewById(R.id.textViewNoData);
        Server.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("No Data Available,Try Again Later", noData.getText().toString());
        assertEquals(View.VISIBLE, noData.getVisibility());
    }
}
