package com.cyverix.smartsecurityguard;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in flag in shared preferences.
 */
public class SessionManager {

    private static final String PREF_NAME = "SmartSecurityGuardLogin";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLogin(boolean isLoggedIn) {
        pref.edit().putBoolean(KEY_IS_LOGGED_IN, isLoggedIn).apply();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }
}
