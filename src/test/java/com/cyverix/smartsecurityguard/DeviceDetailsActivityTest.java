package com.cyverix.smartsecurityguard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registering the device from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailsActivityTest {
    private final SQLiteHandler db = new SQLiteHandler(RuntimeEnvironment.getApplication());
    private DeviceDetailsActivity activity;

    @Before
    public void setUp() throws Exception {
        Server.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_device_details);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceDetailsActivity.class.getName(), next.getComponent().getClassName());
        activity = Robolectric.buildActivity(DeviceDetailsActivity.class, next).setup().get();
    }

    private Button fill(String asset, String sim, int operator) {
        ((EditText) activity.findViewById(R.id.assetID)).setText(asset);
        ((EditText) activity.findViewById(R.id.asset_sim_number)).setText(sim);
        ((Spinner) activity.findViewById(R.id.spinner_operator)).setSelection(operator);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.btnSaveAsset);
    }

    @Test
    public void saveStoresTheDeviceWithAndroidIdAndCloses() throws Exception {
        assertFalse(fill("ASSET-7", "987654321", 2).isEnabled());
        Button save = fill("ASSET-7", "9876543210", 2);
        assertTrue(save.isEnabled());
        save.performClick();
        assertTrue(activity.isFinishing());
        assertEquals("ASSET-7", db.getAssetId());
        assertEquals("9876543210", db.getMountedSIMNumber());
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT operator, uuid FROM device", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Jio", c.getString(0));
            assertEquals("a1b2c3d4", c.getString(1));
        }
    }

    @Test
    public void missingValuesOrSelectOperatorStoreNothing() throws Exception {
        String[][] cases = {{"ASSET-7", "9876543210", "0"}, {"", "9876543210", "1"}, {"ASSET-7", "          ", "1"}};
        for (String[] c : cases) {
            ShadowToast.reset();
            fill(c[0], c[1], Integer.parseInt(c[2])).performClick();
            assertEquals("Please Fill All the Details", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            assertEquals("", db.getAssetId());
        }
    }
}
