/*
 * Tests the received-notifications page (pager index 5) and ReceivedNotificationDetailsActivity
 * against the ServerStub. The list shows two cards, and opening one sends a read receipt; after
 * the page reloads, that card's unread mark is hidden. Its attachment downloads under external
 * storage and is opened through a content URI. A file the server lacks gives an error toast, and a
 * page destroyed before its answer gets no adapter. card() waits for the two rows and lays them
 * out; open() clicks a card and builds the details screen from the intent it started.
 */
package com.cyverix.smartsecurityguard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Received notifications: the list, the details screen, its read receipt and its download. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Server.start();
        // The employee is stored before any activity is built.
        new SQLiteHandler(app).addUser("EMP001", "Arjun Mehta");
    }

    private static View card(MainActivity main, int i) throws Exception {
        RecyclerView list = null;
        // The list stays null if no notifications fragment is attached, so the pager must already
        // be on page 5.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReceivedNotificationFragment) list = f.getView().findViewById(R.id.universal_recyclerview);
        }
        // The search result is copied into a local that is never reassigned, because the lambda
        // below can only use effectively final variables.
        RecyclerView rv = list;
        Server.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        return Server.row(rv, i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private ReceivedNotificationDetailsActivity open(MainActivity main, int i) throws Exception {
        card(main, i).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ReceivedNotificationDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the details screen is built here from
        // that same intent and gets the same extras.
        return Robolectric.buildActivity(ReceivedNotificationDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void listOpensDetailsWhichMarksReadAndDownloadsTheAttachment() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(5);
        assertEquals("Duty roster updated", text(card(main, 0), R.id.textViewUserNameListReceivedNotification));
        assertEquals("Gate 2 closed", text(card(main, 1), R.id.textViewUserNameListReceivedNotification));
        assertEquals("May 02, 12:40 PM", text(card(main, 1), R.id.textViewTimeDateReceivedNotificationList));

        // A one-element array lets the listener lambda set the flag, and |= keeps it true once the
        // receipt URL has been seen. The listener is added before the details screen opens, so the
        // receipt request cannot finish unseen.
        boolean[] receipt = {false};
        ApplicationController.getInstance().getRequestQueue().addRequestFinishedListener(
                r -> receipt[0] |= r.getUrl().equals(AppConfig.URL_RECEIVED_NOTIFICATIONS_READ_RECEIPT));
        ReceivedNotificationDetailsActivity details = open(main, 0);
        Intent extras = details.getIntent();
        assertEquals("401", extras.getStringExtra("id"));
        assertEquals("Duty roster updated", extras.getStringExtra("title"));
        // The attachment URL ends in /files/duty_roster.txt, the name the downloaded file keeps.
        assertTrue(extras.getStringExtra("attachment").endsWith("/files/duty_roster.txt"));
        Server.await(() -> receipt[0]);
        assertTrue(receipt[0]);

        // Cycling the main activity makes the page reload, and card 0, now read, must have its
        // status mark INVISIBLE.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.INVISIBLE, card(main, 0).findViewById(R.id.textViewReceivedNotificationStatus).getVisibility());

        View download = details.findViewById(R.id.buttonDownloadAttachmentReceivedNotificationDetails);
        assertEquals(View.VISIBLE, download.getVisibility());
        // The download asks for confirmation first; the positive button starts it.
        download.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The file is expected under the external storage root, in a folder named by the app_name
        // string.
        File file = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/duty_roster.txt");
        // Opening the file is queued as an activity start after the download ends. peek waits for
        // it without taking it, so getNextStartedActivity can still read it below.
        Server.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The saved bytes must match stubs/files/duty_roster.txt, the file the server sends.
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/duty_roster.txt").toPath()), Files.readAllBytes(file.toPath()));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is opened through the app's provider as a content URI, not through a file path.
        assertTrue(view.getData().toString().startsWith("content://com.cyverix.smartsecurityguard.provider/"));

        // Card 1, "Gate 2 closed", must open with the download button hidden.
        assertEquals(View.INVISIBLE, open(main, 1).findViewById(R.id.buttonDownloadAttachmentReceivedNotificationDetails).getVisibility());
    }

    @Test
    public void anAttachmentTheServerLacksIsReportedAndNeitherKeptNorOpened() throws Exception {
        // The details screen is built directly, with no list, for an attachment at
        // files/missing.txt on the configured server.
        Intent intent = new Intent(app, ReceivedNotificationDetailsActivity.class).putExtra("id", "401")
                .putExtra("attachment", AppConfig.SERVER_URL + "files/missing.txt");
        ReceivedNotificationDetailsActivity details =
                Robolectric.buildActivity(ReceivedNotificationDetailsActivity.class, intent).setup().get();
        details.findViewById(R.id.buttonDownloadAttachmentReceivedNotificationDetails).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // String.valueOf turns a missing toast into "null", so the check cannot throw before any
        // toast is shown.
        Server.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Error"));
        assertEquals("missing.txt   File Download Error And Cannot be Opened", ShadowToast.getTextOfLatestToast());
        // After the failed download, no viewer is started and no partial file is left in the
        // target folder.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/missing.txt").exists());
    }

    @Test
    public void aScreenLeftBeforeTheListArrivesIsNotUpdatedAfterwards() throws Exception {
        CountDownLatch answers = Server.holdAnswers();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.viewPager)).setCurrentItem(5);
        // The list is found while the activity is alive; after the destroy and the released
        // answer, it must still have no adapter.
        RecyclerView list = null;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ReceivedNotificationFragment) list = f.getView().findViewById(R.id.universal_recyclerview);
        }
        Server.leaveBeforeTheAnswer(controller, answers, AppConfig.URL_RECEIVED_NOTIFICATIONS_LIST);
        assertNull(list.getAdapter());
    }
}
