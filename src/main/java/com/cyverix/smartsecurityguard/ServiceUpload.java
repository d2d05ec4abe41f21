package com.cyverix.smartsecurityguard;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONObject;

/** Uploads unsynced call-log rows, marks the accepted ones synced and stops once all have answered. */
public class ServiceUpload extends Service {

    final static private String TAG = "ServiceUpload";

    private int pending;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final SQLiteHandler db = new SQLiteHandler(this);
        List<JSONObject> rows = db.getUnsyncedCallLogs();
        if (rows.isEmpty()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        pending += rows.size();
        for (final JSONObject row : rows) {
            JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_UPLOAD_CALL_LOG, row,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response.optString("status").equalsIgnoreCase("OK")) {
                                db.setCallLogSynced(row.optString("call_log_code"));
                            }
                            answered();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, error.toString());
                    answered();
                }
            });
            ApplicationController.getInstance().addToRequestQueue(req, "req_upload_call_log");
        }
        return START_NOT_STICKY;
    }

    private void answered() {
        if (--pending <= 0) {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
