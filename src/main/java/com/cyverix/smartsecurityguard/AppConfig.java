package com.cyverix.smartsecurityguard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Server endpoints and small shared helpers. The server base comes from the system property
 * "smartsecurityguard.server" and always ends with '/'.
 */
public class AppConfig {

    private static final String SERVER = System.getProperty("smartsecurityguard.server", "http://localhost:8765/");
    public static final String SERVER_URL = SERVER.endsWith("/") ? SERVER : SERVER + "/";

    public static final String URL_LOGIN = SERVER_URL + "login";
    public static final String URL_UPDATE_DEVICE_DETAILS = SERVER_URL + "update_device_details";
    public static final String URL_EMERGENCY_CONTACTS = SERVER_URL + "emergency_contacts";
    public static final String URL_BREAK_LIST = SERVER_URL + "break_list";
    public static final String URL_CALLING_LIST = SERVER_URL + "calling_list";
    public static final String URL_SHOW_LIST_FROM_DASHBOARD = SERVER_URL + "dashboard_list";
    public static final String URL_RECEIVED_NOTIFICATIONS_LIST = SERVER_URL + "received_notifications";
    public static final String URL_RECEIVED_NOTIFICATIONS_READ_RECEIPT = SERVER_URL + "notification_read_receipt";
    public static final String URL_CALLING_HISTORY = SERVER_URL + "calling_history";
    public static final String URL_UPLOAD_CALL_LOG = SERVER_URL + "upload_call_log";

    /**
     * True while the call just placed was to an emergency contact rather than from a calling list.
     */
    public static boolean EXTERNAL_CALL = false;

    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Activity activity;

    public AppConfig(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when there is an active network that is connected or connecting.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Ten random characters from A-Z, a-z and 0-9.
     */
    public static String getRandomAlphanumericString() {
        StringBuilder sb = new StringBuilder(10);
        for (int i = 0; i < 10; i++) {
            sb.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
        }
        return sb.toString();
    }

    /**
     * Package names of the installed apps that have a launcher activity, each listed once.
     */
    public List<String> GetAllInstalledApkInfo() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        Set<String> packages = new LinkedHashSet<>();
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, 0)) {
            packages.add(info.activityInfo.packageName);
        }
        return new ArrayList<>(packages);
    }
}
