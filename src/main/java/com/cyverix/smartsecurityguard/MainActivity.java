/*
 * Home screen. onCreate attaches a FragmentPagerAdapter whose page count comes from TITLES and
 * whose pages are built by position in getItem. The options menu opens device details directly, or
 * opens the calling-list or emergency-contacts dashboard with a show_list label and today's date
 * in the pass_date extra.
 */
package com.cyverix.smartsecurityguard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Home screen: a pager of the app's tabs and a menu opening the device details and dashboards. */
public class MainActivity extends AppCompatActivity {

    /**
     * Its length sets the page count and its order must match the cases in getItem, since both are
     * indexed by the same position.
     */
    private static final String[] TITLES = {"Calling List", "Incoming", "Outgoing", "Missed",
            "SMS Log", "Notifications", "Break Log", "Apps"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Formatted on every menu tap, as two-digit day, two-digit month and four-digit year
        // joined by hyphens, in the default locale.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        int id = item.getItemId();
        if (id == R.id.action_device_details) {
            startActivity(new Intent(this, DeviceDetailsActivity.class));
        } else if (id == R.id.action_calling_list) {
            startActivity(new Intent(this, ListDashboardActivity.class)
                    .putExtra("show_list", "calling list").putExtra("pass_date", today));
        } else if (id == R.id.action_emergency_contacts) {
            startActivity(new Intent(this, EmergencyListDashboardActivity.class)
                    .putExtra("show_list", "emergency contacts").putExtra("pass_date", today));
        } else {
            // Items not handled here go to the superclass, which returns its own result instead of
            // the true below.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** The eight tabs, in the order of TITLES. */
    private static class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: return new FragmentCallingList();
                case 1: return new FragmentCallLogIncoming();
                case 2: return new FragmentCallLogOutgoing();
                case 3: return new FragmentCallLogMissed();
                case 4: return new FragmentSMSLog();
                case 5: return new ReceivedNotificationFragment();
                case 6: return new FragmentBreakLog();
                // Position 7, the Apps tab, is reached through default, which also catches any
                // position outside 0 to 6.
                default: return new FragmentAppList();
            }
        }

        @Override
        public int getCount() {
            // Counting TITLES means adding a tab needs both a new title and a matching case in
            // getItem.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
