/*
 * Shows a searchable list of emergency contacts fetched from the server and kept in the local
 * SQLite store for offline use. When the launching intent carries extras, onStart builds the
 * contact list and its adapter. onResume then either fetches over the network through
 * getCallingData or, when offline, fills the same list from the cache or shows a no-connection
 * dialog. A fetch that returns contacts replaces every cached contact, and the screen then shows
 * the rows read back from the cache. The search box filters through the same adapter, and a
 * progress dialog the user cannot dismiss covers each fetch until a response or error arrives.
 */
package com.cyverix.smartsecurityguard;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyListDashboardActivity extends AppCompatActivity {
    private static final String TAG = "ListDashboardActivity";
    TextView textViewNoData;
    String show_list, show_list_title;
    EmergencyListDashBoardAdapter adapter;
    /**
     * Shared backing list for the adapter. getCallingData and the offline path in onResume clear
     * and refill it in place instead of replacing it, because the adapter keeps this same list
     * object.
     */
    private List<CallingListPOJO> callingListPOJOGlobal;
    /**
     * Progress dialog for the current fetch; onPause and onDestroy cancel it if it is still
     * showing, so it is not left attached to a window that is going away.
     */
    private ProgressDialog pDialog;
    private RecyclerView recyclerView;
    String pass_date;
    private SQLiteHandler db;
    /**
     * Set in onCreateOptionsMenu; onBackPressed reads it to collapse an open search box before
     * leaving.
     */
    private SearchView searchView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        Log.d(TAG, "onCreate() called");
        db = new SQLiteHandler(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        textViewNoData = findViewById(R.id.textViewNoData);
        recyclerView = findViewById(R.id.universal_recyclerview);
        // The no-data text starts hidden and is shown only by the offline-empty, failed-status or
        // error paths.
        textViewNoData.setVisibility(View.GONE);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        Log.d(TAG, "onCreateOptionsMenu() called");
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE removes the width cap, so the expanded search box can span the
        // toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Each submit and each keystroke re-runs the adapter's filter with the current query, so
        // the visible rows narrow as the user types; returning false lets the SearchView also
        // carry out its default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                adapter.getFilter().filter(query);
                return false;
            }
        });

        return true;
    }

    @Override
    public void onBackPressed() {
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            Log.d(TAG, "onBackPressed() called");
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        int id = item.getItemId();
        // The search item is consumed here because its action view handles input itself.
        if (id == R.id.action_search) {
            retval = true;
        } else {
            // Home finishes the screen and still falls through to the default handling below.
            if (id == android.R.id.home) {
                finish();
            }
            Log.d(TAG, "onOptionsItemSelected() called");
            retval = super.onOptionsItemSelected(item);
        }

        return retval;

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart() called");

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            show_list = bundle.getString("show_list");
            pass_date = bundle.getString("pass_date");
            callingListPOJOGlobal = new ArrayList<>();
            adapter = new EmergencyListDashBoardAdapter(this, callingListPOJOGlobal);
            setTitle("Emergency Contacts");

        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume() called");
        super.onResume();
        // Chooses between a live fetch and the cached contacts on every resume, so returning to
        // the screen refreshes the list.
        boolean check_internet = AppConfig.isOnline(EmergencyListDashboardActivity.this);
        if (check_internet) {
            adapter.notifyDataSetChanged();
            getCallingData();

        } else {
            // Offline with an empty cache there is nothing to show, so the list is hidden behind a
            // message and a dialog offers a retry; with cached rows those rows are shown instead.
            int cnt = db.getEmergencyList().size();

            if (cnt <= 0) {
                recyclerView.setVisibility(View.GONE);
                textViewNoData.setVisibility(View.VISIBLE);
                textViewNoData.setTextSize(18);
                textViewNoData.setText("No Internet connection available.");
                textViewNoData.setGravity(Gravity.CENTER);
                adapter.notifyDataSetChanged();

                AlertDialog.Builder builder;
                // From Lollipop on, the dialog uses the app's AppCompat alert style; older
                // versions get the default theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(EmergencyListDashboardActivity.this, R.style.AppCompatAlertDialogStyle);
                } else {
                    builder = new AlertDialog.Builder(EmergencyListDashboardActivity.this);
                }
                // Not cancelable, so the user must pick OK or Retry to close it.
                builder.setCancelable(false);
                builder.setTitle("No Connection");
                builder.setMessage("No Internet connection available. Please make sure your device is connected to Internet.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                })
                        .setNegativeButton("Retry", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // Restart this activity without animation
                                EmergencyListDashboardActivity.this.finish();
                                overridePendingTransition(0, 0);
                                // Relaunching with the same intent keeps its extras, so the new
                                // instance's onStart finds them again and builds its list and
                                // adapter.
                                startActivity(getIntent());
                                overridePendingTransition(0, 0);
                            }
                        });
                builder.show();

            } else {
                // Cached rows replace the contents of the list the adapter already holds, so the
                // adapter shows them without being rebuilt.
                callingListPOJOGlobal.clear();
                callingListPOJOGlobal.addAll(db.getEmergencyList());
                recyclerView.setHasFixedSize(true);
                recyclerView.setVisibility(View.VISIBLE);
                textViewNoData.setVisibility(View.GONE);
                recyclerView.setLayoutManager(new LinearLayoutManager(EmergencyListDashboardActivity.this));
                recyclerView.setAdapter(adapter);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here keeps the non-cancelable dialog from outliving the window when the
        // screen leaves the foreground mid-fetch.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.cancel();
        }
    }

    /**
     * Clears the shared list, shows the progress dialog and queues a GET for the contacts. Every
     * branch of the response and error handlers dismisses the dialog, including an empty array, an
     * unknown status and a JSON error.
     */
    public void getCallingData() {
        pDialog = ProgressDialog.show(EmergencyListDashboardActivity.this, "Loading", "Please wait...", false, false);
        Log.d(TAG, "getCallingData() called");
        callingListPOJOGlobal.clear();
        // This object is only logged: the request below passes null as its body, so nothing from
        // it reaches the server.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("emp_id", "");
            Log.d("show_list_from_home", "Request" + "\n" + jsonObject.toString().replace("\\\\", ""));
        } catch (Exception e) {
            Log.d("NotificationActivity", e.toString());
        }
        String tag_string_req = "req_NotificationActivity";

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, AppConfig.URL_EMERGENCY_CONTACTS, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("show_list_from_home", "Response" + "\n" + response);
                        try {
                            // A missing status or array key throws JSONException, which the catch
                            // below handles by dismissing the dialog and logging.
                            final String status = response.getString("status");
                            if (status.equalsIgnoreCase("OK")) {
                                final JSONArray jArr = response.getJSONArray("emergency__list");
                                // With status OK but an empty array, the cache is left untouched
                                // and the list stays cleared.
                                if (jArr.length() > 0) {
                                    // Replace the cached contacts with the fresh list, then show it from the cache
                                    db.deleteEmergencyContacts();
                                    for (int i = 0; i < jArr.length(); i++) {
                                        CallingListPOJO callingListPOJO = new CallingListPOJO();
                                        JSONObject obj = jArr.getJSONObject(i);
                                        callingListPOJO.setCall_name(obj.getString("key_name"));
                                        callingListPOJO.setCall_number(obj.getString("number"));
                                        // Every entry needs both key_name and number; a missing
                                        // key throws partway through, after the old cache was
                                        // deleted, so only the entries stored before it remain.
                                        db.addEmergencyList(obj.getString("key_name"), obj.getString("number"));
                                    }
                                    // Reading back from the cache rather than from the parsed
                                    // objects makes the shown rows match exactly what was stored.
                                    callingListPOJOGlobal.addAll(db.getEmergencyList());
                                    recyclerView.setHasFixedSize(true);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    textViewNoData.setVisibility(View.GONE);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(EmergencyListDashboardActivity.this));
                                    recyclerView.setAdapter(adapter);
                                    pDialog.dismiss();
                                } else {
                                    pDialog.dismiss();
                                }
                            } else if (status.equalsIgnoreCase("Failed")) {
                                recyclerView.setVisibility(View.GONE);
                                textViewNoData.setVisibility(View.VISIBLE);
                                textViewNoData.setTextSize(18);
                                textViewNoData.setText("No Data Available,Try Again Later");
                                textViewNoData.setGravity(Gravity.CENTER);
                                pDialog.dismiss();
                            } else {
                                pDialog.dismiss();
                            }

                        } catch (JSONException e) {
                            pDialog.dismiss();
                            Log.d("JSONExceptionVolley: ", e.getMessage().toString());
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError || error instanceof NoConnectionError
                        || error instanceof AuthFailureError || error instanceof ServerError
                        || error instanceof NetworkError || error instanceof ParseError) {
                }
                // Whatever the error type, the list is hidden behind the same message.
                recyclerView.setVisibility(View.GONE);
                textViewNoData.setVisibility(View.VISIBLE);
                textViewNoData.setTextSize(18);
                textViewNoData.setText("No Data Available,Try Again Later");
                pDialog.dismiss();
                Log.d("onErrorResponseVolley", error.toString());

            }
        });
        // Clearing Volley's whole response cache before queueing keeps an earlier stored response
        // from being returned in place of a fresh one.
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
    }

    /**
     * Returns the current moment as text in the device's default time zone and locale; HH gives
     * hours from 00 to 23.
     */
    private String currentDateTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }
}
