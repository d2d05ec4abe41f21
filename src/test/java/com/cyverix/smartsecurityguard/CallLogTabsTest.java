package com.cyverix.smartsecurityguard;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MainActivity's call-log tabs each list only their own type, reloaded when shown. */
@RunWith(RobolectricTestRunner.class)
public class CallLogTabsTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
    }

    /** Shows page n and returns its list's texts of view id, or the no-data text. */
    static List<String> page(MainActivity activity, int n, int id) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(n);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + n);
        TextView noData = f.getView().findViewById(R.id.textViewNoData);
        if (noData.getVisibility() == View.VISIBLE) return asList(noData.getText().toString());
        RecyclerView rv = f.getView().findViewById(R.id.universal_recyclerview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) Server.row(rv, i).findViewById(id)).getText().toString());
        }
        return out;
    }

    @Test
    public void eachTabListsItsOwnTypeOrNoData() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        SQLiteHandler db = new SQLiteHandler(activity);
        SQLiteHandlerTest.call(db, "C1", "INCOMING", "111");
        SQLiteHandlerTest.call(db, "C2", "OUTGOING", "222");
        SQLiteHandlerTest.call(db, "C3", "INCOMING", "333");
        assertEquals(asList("333", "111"), page(activity, 1, R.id.textViewCallLogNumber));
        assertEquals(asList("222"), page(activity, 2, R.id.textViewCallLogNumber));
        assertEquals(asList("No Data Available,Try Again Later"), page(activity, 3, R.id.textViewCallLogNumber));
    }
}
