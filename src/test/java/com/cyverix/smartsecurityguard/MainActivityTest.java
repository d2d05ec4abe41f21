/*
 * Tests MainActivity's eight pager pages and its menu, and the launcher jump. The page titles must
 * come in a fixed order, and each menu item must start its screen with the extras that screen
 * needs. With a stored login session, LoginActivity must go straight to MainActivity. open()
 * clicks a menu item through the activity's shadow and checks the class of the next started
 * intent.
 */
package com.cyverix.smartsecurityguard;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the logged-in launcher skips to MainActivity, whose pages and menu open the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
    }

    private static Intent open(MainActivity activity, int menuId, Class<?> screen) {
        shadowOf(activity).clickMenuItem(menuId);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void pagesInOrderAndMenuOpensScreensWithTheirExtras() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        PagerAdapter adapter = ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter();
        List<String> titles = new ArrayList<>();
        // The titles must equal the eight-item list, so getCount must be 8. The page indexes used
        // by other tests (4 SMS log, 5 notifications, 6 break log) follow this order.
        for (int i = 0; i < adapter.getCount(); i++) titles.add(adapter.getPageTitle(i).toString());
        assertEquals(asList("Calling List", "Incoming", "Outgoing", "Missed", "SMS Log", "Notifications",
                "Break Log", "Apps"), titles);

        Intent list = open(activity, R.id.action_calling_list, ListDashboardActivity.class);
        assertTrue(list.getStringExtra("show_list").length() > 0);
        // pass_date must be two digits, two digits and four digits joined by dashes, the shape of
        // "01-05-2024".
        assertTrue(list.getStringExtra("pass_date").matches("\\d\\d-\\d\\d-\\d{4}"));
        // The emergency contacts screen only has to receive some extras bundle.
        assertNotNull(open(activity, R.id.action_emergency_contacts, EmergencyListDashboardActivity.class).getExtras());
        open(activity, R.id.action_device_details, DeviceDetailsActivity.class);
    }

    @Test
    public void loggedInLauncherOpensMainAndFinishesWithoutTheForm() {
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        // Only create() runs, so LoginActivity must decide and finish inside onCreate. A null
        // login button shows its form layout was never set.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        assertTrue(login.isFinishing());
        assertNull(login.findViewById(R.id.buttonLogin));
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
