/*
 * Tests the SMS log tab, pager page 4. The tab lists stored messages, a reply to a row goes out as
 * a multipart SMS to that row's number, and the reply is listed first after the activity resumes.
 * Texts are read through CallLogTabsTest.page.
 */
package com.cyverix.smartsecurityguard;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.widget.EditText;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** The SMS log tab lists stored messages and a reply is sent and listed on return. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSMSLogTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
        Server.withSmsService();
    }

    @Test
    public void replySendsToTheRowsNumberAndIsListedOnReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        SQLiteHandler db = new SQLiteHandler(activity);
        // The two rows differ in number ("100" and "101") and date. The later-dated "fire drill"
        // must be listed above "hello".
        db.addSMSLog("EMP001", "", "Police", "100", "999", "hello", "INCOMING", "", "2024-01-01", "0");
        db.addSMSLog("EMP001", "", "Fire", "101", "999", "fire drill", "INCOMING", "", "2024-01-02", "0");
        assertEquals(asList("fire drill", "hello"), CallLogTabsTest.page(activity, 4, R.id.textViewSMSContent));

        // "android:switcher:<pager id>:4" is the tag FragmentPagerAdapter gives its page 4, which
        // finds the SMS log fragment.
        RecyclerView list = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":4").getView()
                .findViewById(R.id.universal_recyclerview);
        // Position 1 is the "hello" row, whose number is "100", so the reply must go to "100" and
        // not to "101".
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.messageRely).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // 30 copies of "on my way." with spaces come to 329 characters, which forces a multipart
        // send.
        String reply = String.join(" ", Collections.nCopies(30, "on my way."));
        ((EditText) dialog.findViewById(R.id.dialogEditText)).setText(reply);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("100", sent.getDestinationAddress());
        assertTrue(sent.getParts().size() > 1);
        assertEquals(reply, String.join("", sent.getParts()));

        // Pausing and resuming makes the tab reload from the database, so the sent reply now heads
        // the list.
        controller.pause().resume();
        assertEquals(asList(reply, "fire drill", "hello"),
                CallLogTabsTest.page(activity, 4, R.id.textViewSMSContent));
    }
}
