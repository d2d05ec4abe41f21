/*
 * Screen that loads the remarks history of one calling-list entry. onCreate reads calling_list_id,
 * emp_id and calling_list_name from the starting intent, uses the name as the title, and sends the
 * two ids to URL_CALLING_HISTORY. The response listener turns each calling_history element into a
 * CallingHistoryPOJO in historyList. It then either attaches a CallingHistoryAdapter or falls back
 * to a text message. A blocking progress dialog is shown before the request and dismissed by
 * whichever listener runs; onPause and onDestroy cancel it if it is still up.
 */
package com.cyverix.smartsecurityguard;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Shows the remarks history of one calling-list entry, fetched from the server. */
public class CallingHistoryForIDActivity extends AppCompatActivity {

    final static private String TAG = "CallingHistoryForID";

    private RecyclerView recyclerView;
    private TextView textViewNoData;
    private ProgressDialog pDialog;
    /**
     * Filled by the response listener and cleared at the start of each getCallingHistory call, so
     * a repeated load does not append to an earlier result.
     */
    private List<CallingHistoryPOJO> historyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        textViewNoData = findViewById(R.id.textViewNoData);
        recyclerView = findViewById(R.id.universal_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The no-data text stays hidden until a response or error decides whether the list or a
        // message is shown.
        textViewNoData.setVisibility(View.GONE);

        // getStringExtra returns null for a missing extra; JSONObject.put with a null value
        // removes the key, so such an id is left out of the request body.
        String callingListId = getIntent().getStringExtra("calling_list_id");
        String empId = getIntent().getStringExtra("emp_id");
        setTitle(getIntent().getStringExtra("calling_list_name"));
        getCallingHistory(callingListId, empId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling on pause keeps the dialog from lingering while the screen is in the
        // background; a later dismiss() from a listener then acts on an already closed dialog.
        if (pDialog != null && pDialog.isShowing())
            pDialog.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pDialog != null && pDialog.isShowing())
            pDialog.cancel();
    }

    /** Posts calling_list_id and emp_id and shows the returned rows, or a no-data message. */
    private void getCallingHistory(String callingListId, String empId) {
        // The last two arguments are indeterminate=false and cancelable=false, so the user cannot
        // dismiss the dialog while the request runs.
        pDialog = ProgressDialog.show(this, "Loading", "Please wait...", false, false);
        historyList.clear();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("calling_list_id", callingListId);
            jsonObject.put("emp_id", empId);
        } catch (JSONException e) {
            // Both keys are literals and both values are strings, so put is not expected to throw
            // here; the catch only logs.
            Log.d(TAG, e.toString());
        }
        // With a non-null JSON body, Volley's JsonObjectRequest sends the request as a POST.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_CALLING_HISTORY, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "Response " + response);
                        try {
                            String status = response.getString("status");
                            // Any status other than OK, in any letter case, skips parsing;
                            // historyList stays empty and the no-data branch below runs.
                            if (status.equalsIgnoreCase("OK")) {
                                JSONArray jArr = response.getJSONArray("calling_history");
                                for (int i = 0; i < jArr.length(); i++) {
                                    // getString throws for a missing key, which jumps to the
                                    // catch, skips the display step and leaves any rows added so
                                    // far unshown.
                                    JSONObject obj = jArr.getJSONObject(i);
                                    CallingHistoryPOJO pojo = new CallingHistoryPOJO();
                                    pojo.setCallRemarksByEmployee(obj.getString("remarks_by_employee"));
                                    pojo.setCallerRemarks(obj.getString("remarks"));
                                    pojo.setCallRemarksDate(obj.getString("remarks_date"));
                                    pojo.setCallRemarkStatus(obj.getString("remarks_status"));
                                    historyList.add(pojo);
                                }
                            }
                            // An OK status with an empty calling_history array also reaches the
                            // message branch, because only the list size is checked.
                            if (historyList.size() > 0) {
                                textViewNoData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                recyclerView.setAdapter(new CallingHistoryAdapter(CallingHistoryForIDActivity.this, historyList));
                            } else {
                                showMessage("No Data Available,Try Again Later");
                            }
                        } catch (JSONException e) {
                            Log.d(TAG, e.toString());
                        }
                        // Placed after the try/catch, so the dialog is closed even when parsing
                        // throws.
                        pDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                showMessage("No Data Received ,Try Again");
                Log.d(TAG, error.toString());
            }
        });
        // Clears the shared queue's whole disk cache, not only entries for this URL, before the
        // tagged request is queued.
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        ApplicationController.getInstance().addToRequestQueue(req, "req_calling_history");
    }

    /**
     * Shared by the empty-result and error paths: it hides the list and shows the message at 18sp.
     */
    private void showMessage(String message) {
        recyclerView.setVisibility(View.GONE);
        textViewNoData.setVisibility(View.VISIBLE);
        textViewNoData.setTextSize(18);
        textViewNoData.setText(message);
    }
}
