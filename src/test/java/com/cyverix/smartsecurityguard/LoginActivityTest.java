/*
 * Tests LoginActivity against the ServerStub. A correct password stores the employee, marks the
 * session as logged in and starts MainActivity. An empty field or a wrong password leaves the
 * screen open with a toast. logIn builds the activity, types both fields, taps login and returns
 * before any answer, so callers wait themselves.
 */
package com.cyverix.smartsecurityguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
    }

    private LoginActivity logIn(String empId, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.editTextEmpId)).setText(empId);
        ((EditText) activity.findViewById(R.id.editTextPassword)).setText(password);
        activity.findViewById(R.id.buttonLogin).performClick();
        return activity;
    }

    @Test
    public void goodPasswordStoresTheEmployeeAndOpensTheMainScreen() throws Exception {
        final LoginActivity activity = logIn("EMP001", "guard123");
        // The activity finishes only when the server's answer is delivered on the main looper, so
        // this waits up to about 10 s for it.
        Server.await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The stored id is read back through a fresh SQLiteHandler on the same application.
        assertEquals("EMP001", new SQLiteHandler(RuntimeEnvironment.getApplication()).getLoggedinUserId());
        assertTrue(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void emptyFieldOrWrongPasswordShowsAToastAndStays() throws Exception {
        LoginActivity empty = logIn("EMP001", "");
        // An empty password is rejected before any request: a toast and no dialog.
        assertEquals("Please enter Employee ID and Password", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(empty.isFinishing());

        final LoginActivity wrong = logIn("EMP001", "wrong");
        // A wrong password does show a dialog during the request; the wait lasts until it is
        // dismissed, after which the toast is set.
        Server.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Invalid employee id or password", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());
        // Nothing is stored, and an empty store returns "" for the logged-in id, as
        // SQLiteHandlerTest checks.
        assertEquals("", new SQLiteHandler(RuntimeEnvironment.getApplication()).getLoggedinUserId());
    }
}
