/*
 * Tests the calling-list page that MainActivity shows first, against the local ServerStub. setUp
 * starts the server once per run and registers the SMS binder that SmsManager needs. It also
 * stores employee EMP001. The first test checks that nothing loads until an asset id and SIM
 * number are stored. The second checks card order and colours, the call and SMS actions, and the
 * history screen; the third destroys the screen while its request is held.
 */
package com.cyverix.smartsecurityguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Today's calling list on MainActivity's first page. */
@RunWith(RobolectricTestRunner.class)
public class FragmentCallingListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SQLiteHandler db = new SQLiteHandler(app);

    @Before
    public void setUp() throws Exception {
        Server.start();
        // Without this binder, the multipart send in the reply step fails when SmsManager divides
        // the message.
        Server.withSmsService();
        db.addUser("EMP001", "Arjun Mehta");
    }

    @Test
    public void withoutAssetAndSimNothingIsRequestedUntilTheyAreSet() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        String msg = "Asset ID And SIM Number are Not Assigned";
        // With no device data, the page shows this text in its not-found view and as a toast. No
        // dialog appears at all.
        assertEquals(msg, ((TextView) c.get().findViewById(R.id.textViewNotFound)).getText().toString());
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Once device data is stored, cycling the activity through pause to resume makes the page
        // check again, and the list gets an adapter after the server answers.
        db.update_sqlite_device_data("A-7", "9000000001", "Jio", "u1");
        c.pause().stop().restart().start().resume();
        RecyclerView rv = c.get().findViewById(R.id.recycler_view_calling_list);
        Server.await(() -> rv.getAdapter() != null);
        assertEquals(View.VISIBLE, rv.getVisibility());
    }

    @Test
    public void showsTodaysCardsByPriorityAndCallsMessagesAndOpensHistory() throws Exception {
        db.update_sqlite_device_data("A-7", "9000000001", "Jio", "u1");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view_calling_list);
        Server.await(() -> rv.getAdapter() != null);
        assertEquals(3, rv.getAdapter().getItemCount());
        // Row i's background must be built from bg[i]: row 0 red, row 1 blue, row 2 green.
        int[] bg = {R.drawable.gradient_red, R.drawable.gradient_blue, R.drawable.gradient_green};
        for (int i = 0; i < 3; i++) {
            assertEquals(bg[i], shadowOf(Server.row(rv, i).getBackground()).getCreatedFromResId());
        }
        View card = Server.row(rv, 0);
        // The card name carries the prefix "Call", four spaces, a colon and two spaces before the
        // list name.
        assertEquals("Call    :  Main Gate Check",
                ((TextView) card.findViewById(R.id.textViewCallingListCardViewName)).getText().toString());
        // Only the time after the comma is checked; the date part before it is not compared.
        assertTrue(((TextView) Server.row(rv, 1).findViewById(R.id.textViewCallingTimeDate)).getText().toString()
                .endsWith(",12:30 PM"));

        // The call icon here starts ACTION_CALL with no confirmation dialog, and the dialed number
        // is also written to the call log in SQLite.
        card.findViewById(R.id.textViewCallerIcon).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876500001", call.getDataString());
        assertEquals("9876500001", db.getDialedCall().get(0).getPhoneNumber());

        card.findViewById(R.id.textViewMessageIcon).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // 30 copies of the ten-character "On my way." joined by spaces give 329 characters, more
        // than one SMS part holds, so the send must be multipart.
        String text = String.join(" ", Collections.nCopies(30, "On my way."));
        ((EditText) d.findViewById(R.id.dialogEditText)).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted, so the shadow SmsManager has recorded
        // the send before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("9876500001", sent.getDestinationAddress());
        assertTrue(sent.getParts().size() > 1);
        // The parts joined back must equal the typed text exactly, so nothing is lost or added
        // when it is split.
        assertEquals(text, String.join("", sent.getParts()));
        assertEquals(text, db.getSMSLog().get(0).getSmsContent());

        // The priority label opens the history screen for this card: list id 101, its name and the
        // logged-in employee id.
        card.findViewById(R.id.textViewCallingPriority).performClick();
        Intent h = shadowOf(a).getNextStartedActivity();
        assertEquals(CallingHistoryForIDActivity.class.getName(), h.getComponent().getClassName());
        assertEquals("101", h.getStringExtra("calling_list_id"));
        assertEquals("Main Gate Check", h.getStringExtra("calling_list_name"));
        assertEquals("EMP001", h.getStringExtra("emp_id"));
    }

    @Test
    public void aScreenLeftBeforeTheListArrivesDropsTheAnswer() throws Exception {
        db.update_sqlite_device_data("A-7", "9000000001", "Jio", "u1");
        // From here on, every request of the app waits on this latch before it reaches the server.
        CountDownLatch answers = Server.holdAnswers();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The helper destroys the activity, opens the latch and waits until the calling-list
        // request ends. The test passes if that request finishes without the late answer crashing
        // the destroyed screen.
        Server.leaveBeforeTheAnswer(c, answers, AppConfig.URL_CALLING_LIST);
    }
}
