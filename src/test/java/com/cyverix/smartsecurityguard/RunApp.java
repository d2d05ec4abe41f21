/*
 * Drives one launch the way a phone's launcher would and prints what is on screen. It logs in with
 * the given properties, waits up to about 10 s for LoginActivity to finish, and if it did, builds
 * MainActivity from the intent it started. It then walks the window's view tree, printing each
 * visible, non-empty text, and finally the latest toast.
 */
package com.cyverix.smartsecurityguard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Opens the app in its host (Robolectric) against the running server stand-in: starts the
 * launcher as Android would, logs in with -Demp_id and -Dpassword, and prints the screen's texts.
 * Run through the README's command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // ACTION_MAIN with CATEGORY_LAUNCHER, naming LoginActivity, is the intent the home screen
        // sends.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.cyverix.smartsecurityguard", LoginActivity.class.getName());
        // Missing emp_id or password properties become empty fields, which leads to the "Please
        // enter Employee ID and Password" toast without a request.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        ((EditText) login.findViewById(R.id.editTextEmpId)).setText(System.getProperty("emp_id", ""));
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(System.getProperty("password", ""));
        login.findViewById(R.id.buttonLogin).performClick();
        // The wait ends after about 10 s even if login fails; the isFinishing check then decides
        // which screen is printed.
        Server.await(login::isFinishing);
        Activity shown = login;
        if (login.isFinishing()) {
            Intent next = shadowOf(login).getNextStartedActivity();
            shown = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Waiting for the latest dialog, the loading dialog, to close lets the page texts fill
            // before printing.
            Server.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        System.out.println("== " + shown.getTitle());
        print(shown.getWindow().getDecorView());
        // The toast can come from the login screen, so it is printed after the screen's texts.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        // A view that is hidden or has no visible area on screen is skipped together with all its
        // children, since return stops the descent.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in index order, so the output follows the view tree
            // from top to bottom.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
