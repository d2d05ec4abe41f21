package com.cyverix.smartsecurityguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On boot the call log is uploaded, marked synced and the service stops; receivers are registered. */
@RunWith(RobolectricTestRunner.class)
public class BootUploadTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
    }

    private static List<String> receivers(Intent intent) {
        List<String> out = new ArrayList<>();
        for (ResolveInfo r : RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(intent, 0)) {
            out.add(r.activityInfo.name);
        }
        return out;
    }

    @Test
    public void bootUploadsUnsyncedCallLogsAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteHandler db = new SQLiteHandler(app);
        SQLiteHandlerTest.call(db, "B1", "INCOMING", "111");
        SQLiteHandlerTest.call(db, "B2", "MISSED", "222");
        db.addCallLog("", "", "No Employee", "333", "B3", "", "OUTGOING", "", "", "0", "", "", "", "0", "0");
        new OnBootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceUpload.class.getName(), started.getComponent().getClassName());
        ServiceUpload service = Robolectric.buildService(ServiceUpload.class, started).create().startCommand(0, 1).get();
        Server.await(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(1, db.getUnsyncedCallLogs().size());
        assertEquals("B3", db.getUnsyncedCallLogs().get(0).optString("call_log_code"));
        assertTrue(shadowOf(service).isStoppedBySelf());

        assertTrue(receivers(new Intent(Intent.ACTION_BOOT_COMPLETED)).contains(OnBootBroadcastReceiver.class.getName()));
        assertTrue(receivers(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:x.y")))
                .contains(MyReceiver.class.getName()));
        assertTrue(receivers(new Intent("android.provider.Telephony.WAP_PUSH_DELIVER")
                .setType("application/vnd.wap.mms-message")).contains(MmsReceiver.class.getName()));
    }
}
