package com.cyverix.smartsecurityguard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The installed apps page of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class FragmentAppListTest {

    @Test
    public void listsLauncherAppsOnceWithLabelAndPackage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = "com.example.radio";
        ai.nonLocalizedLabel = "Guard Radio";
        PackageInfo pi = new PackageInfo();
        pi.packageName = ai.packageName;
        pi.applicationInfo = ai;
        shadowOf(main.getPackageManager()).installPackage(pi);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (String name : new String[] {"Main", "Second"}) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = ai.packageName;
            ri.activityInfo.name = ai.packageName + "." + name;
            ri.activityInfo.applicationInfo = ai;
            shadowOf(main.getPackageManager()).addResolveInfoForIntent(launcher, ri);
        }
        List<String> expected = new AppConfig(main).GetAllInstalledApkInfo();
        assertTrue(expected.contains("com.cyverix.smartsecurityguard"));
        assertEquals(1, expected.stream().filter(ai.packageName::equals).count());

        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(7);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentAppList) list = f.getView().findViewById(R.id.universal_recyclerview);
        }
        assertEquals(expected.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < expected.size(); i++) {
            View row = Server.row(list, i);
            assertEquals(expected.get(i), ((TextView) row.findViewById(R.id.textViewAppPackage)).getText().toString());
            if (expected.get(i).equals(ai.packageName)) {
                assertEquals("Guard Radio", ((TextView) row.findViewById(R.id.textViewAppName)).getText().toString());
            }
        }
    }
}
