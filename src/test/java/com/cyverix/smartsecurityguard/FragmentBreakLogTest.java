/*
 * Robolectric tests for MainActivity's break log page, served by the local ServerStub that
 * Server.start launches. Each test stores one employee row, then builds MainActivity and moves its
 * pager to the break log page. It then runs the main looper until the list is filled or the
 * no-data text appears. The first test checks the two break rows shown for EMP001; the second
 * checks the message and the hidden list shown for EMP999.
 */
package com.cyverix.smartsecurityguard;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The break log page of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class FragmentBreakLogTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
    }

    private static View page(String empId) {
        // The user row is written before the activity is built, so it is already in the database
        // when the activity's setup runs.
        new SQLiteHandler(RuntimeEnvironment.getApplication()).addUser(empId, "Guard");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(6);
        // Page index 6 is "Break Log" in MainActivity's title order, so setCurrentItem(6) makes
        // the pager attach that fragment; the loop then picks it out of all attached fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentBreakLog) return f.getView();
        }
        throw new AssertionError("no break log page");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheEmployeesBreaks() throws Exception {
        RecyclerView list = page("EMP001").findViewById(R.id.universal_recyclerview);
        // Server.await idles the main looper up to 400 times, 25 ms apart (about 10 s), and
        // returns even if the condition never holds, so the row asserts below are what fail on a
        // timeout.
        Server.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        String[][] rows = {{"2024-05-01 12:00:00", "2024-05-01 12:30:00", "Lunch"},
                {"2024-05-01 16:00:00", "2024-05-01 16:10:00", "Tea break"}};
        for (int i = 0; i < 2; i++) {
            // Server.row lays the list out at 5000 by 5000 pixels, so both rows have view holders
            // before their texts are read.
            View row = Server.row(list, i);
            assertEquals(rows[i][0], text(row, R.id.textViewBreakOnTime));
            assertEquals(rows[i][1], text(row, R.id.textViewBreakOffTime));
            assertEquals(rows[i][2], text(row, R.id.textViewBreakReason));
        }
    }

    @Test
    public void unknownEmployeeShowsNoData() throws Exception {
        View page = page("EMP999");
        TextView noData = page.findViewById(R.id.textViewNoData);
        Server.await(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("No Data Available,Try Again Later", noData.getText().toString());
        // When the message is shown the list must be GONE, not just empty.
        assertEquals(View.GONE, page.findViewById(R.id.universal_recyclerview).getVisibility());
    }
}
