/*
 * Shows the logged-in employee's calling list in a searchable RecyclerView. It fetches the list
 * from the server when online and falls back to the rows cached in SQLiteHandler when offline.
 * onStart must first build the shared list and the adapter from the launching intent's extras.
 * onResume then either runs getCallingData or loads the cache, and the search box from the options
 * menu filters the adapter. A successful fetch rewrites the cached table and reloads the list from
 * it, while every path that shows no list writes its reason into textViewNoData instead.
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

public class ListDashboardActivity extends AppCompatActivity {

    final static private String TAG = "ListDashboardActivity";

    /**
     * Created in onStart around callingListPOJOGlobal; onResume and the search listeners use it
     * with no null check, so it exists only when the activity was launched with extras.
     */
    ListDashBoardAdapter adapter;
    private RecyclerView recyclerView;
    private SQLiteHandler db;

    /**
     * Filled from the intent extras in onStart; show_list_title is read from the same "show_list"
     * key as show_list.
     */
    String  show_list,show_list_title,pass_date;
    TextView textViewNoData;
    /**
     * Kept in a field so onPause and onDestroy can cancel it if the activity leaves the screen
     * while a request is still running.
     */
    private ProgressDialog pDialog;
    /**
     * The same instance is handed to the adapter, so clearing or refilling it changes what the
     * adapter shows without passing it a new list.
     */
    private List<CallingListPOJO>callingListPOJOGlobal;
    /**
     * Assigned in onCreateOptionsMenu; onBackPressed reads it to collapse an open search before
     * leaving.
     */
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);


        Log.d(TAG, "onCreate() called");
        db = new SQLiteHandler(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        textViewNoData = findViewById(R.id.textViewNoData);
        recyclerView = findViewById(R.id.universal_recyclerview);
        // Hidden at start; only the empty-cache, offline and failure paths make it visible.
        textViewNoData.setVisibility(View.GONE);


    }

    @Override

    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search_menu, menu);
        Log.d(TAG, "onCreateOptionsMenu() called");


        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Links the view to this activity's searchable configuration from the SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        // Integer.MAX_VALUE lets the expanded search field take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);


        // Both submit and every text change run the adapter's filter, so the list narrows as the
        // user types; returning false leaves SearchView's own handling in place.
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

        // An expanded search is collapsed first, so one back press closes the search and a second
        // one leaves the activity.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            Log.d(TAG, "onBackPressed() called");
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The search item returns true so the press counts as handled; its SearchView action view
        // does the expanding.
        if (id == R.id.action_search) {
            return true;
        } else {

            // The toolbar's up arrow, enabled in onCreate, closes this screen.
            if (id == android.R.id.home) {
                finish();
            }
            Log.d(TAG, "onOptionsItemSelected() called");
            return super.onOptionsItemSelected(item);
        }
    }



    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart() called");

        // Runs each time the activity becomes visible, so the list and adapter are rebuilt before
        // every onResume; with no extras neither is created.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            show_list = extras.getString("show_list");
            show_list_title = extras.getString("show_list");
            pass_date = extras.getString("pass_date");

            callingListPOJOGlobal = new ArrayList<CallingListPOJO>();
            adapter = new ListDashBoardAdapter(this, callingListPOJOGlobal);


            // Capitalises the first character, e.g. "pending" becomes "Pending"; a null value or
            // an empty string throws here.
            setTitle(show_list_title.substring(0, 1).toUpperCase() + show_list_title.substring(1));

        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume() called");
        super.onResume();

        // When online, the list is always refreshed from the server; the cache is read only when
        // offline.
        final boolean check_internet = AppConfig.isOnline(ListDashboardActivity.this);
        if (check_internet == true) {
            adapter.notifyDataSetChanged();
            getCallingData();
        } else {

            // The cached table's row count decides between the offline message and showing the
            // stored rows.
            int cnt = db.getCallingList().size();
            if(cnt<= 0){
                recyclerView.setVisibility(View.GONE);
                textViewNoData.setVisibility(View.VISIBLE);
                textViewNoData.setTextSize(18);
                textViewNoData.setText("No Internet connection available.");
                textViewNoData.setGravity(Gravity.CENTER);
                adapter.notifyDataSetChanged();

                AlertDialog.Builder builder;
                // The custom dialog style is applied only from Lollipop onward; older versions use
                // the default builder.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                    builder = new AlertDialog.Builder(ListDashboardActivity.this, R.style.AppCompatAlertDialogStyle);
                } else {
                    builder = new AlertDialog.Builder(ListDashboardActivity.this);
                }
                // Not cancelable, so the user must pick OK or Retry.
                builder.setCancelable(false);
                builder.setTitle("No Connection");
                builder.setMessage("No Internet connection available. Please make sure your device is connected to Internet.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // OK only closes the dialog; the offline message stays on screen.
                        dialog.cancel();

                    }
                });
                builder.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Retry restarts the activity with its original intent; the zero
                        // transitions make the restart look like an in-place refresh.
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                    }
                });
                builder.show();
            }else {
                // Cached rows replace the shared list's contents before the adapter is attached.
                callingListPOJOGlobal.clear();
                callingListPOJOGlobal.addAll(db.getCallingList());
                recyclerView.setHasFixedSize(true);
                recyclerView.setVisibility(View.VISIBLE);
                textViewNoData.setVisibility(View.GONE);
                recyclerView.setLayoutManager(new LinearLayoutManager(ListDashboardActivity.this));
                // Attaching the adapter here makes it draw the freshly filled list.
                recyclerView.setAdapter(adapter);
            }
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here keeps the progress dialog from outliving the window it belongs to.
        if (pDialog != null && pDialog.isShowing())
            pDialog.cancel();

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (pDialog != null && pDialog.isShowing())
            pDialog.cancel();
    }


    /**
     * Posts the employee id to the dashboard list endpoint and rebuilds the list from the
     * response, replacing the cached table on success.
     */
    public void getCallingData() {

        // Shown with cancelable false, so it blocks the screen until the response or error handler
        // dismisses it; each branch below calls dismiss.
        pDialog = ProgressDialog.show(this, "Loading", "Please wait...", false, false);
        Log.d(TAG, "getCallingData() called");

        // Emptied before the request so old rows are not merged with the new ones.
        callingListPOJOGlobal.clear();
        String tag_string_req = "req_NotificationActivity";
        JSONObject jsonObject = new JSONObject();

        try {

            // Request body is {"emp_id": <logged-in user id>}; a failure here is only logged and
            // the request is still sent with whatever was put.
            jsonObject.put("emp_id", db.getLoggedinUserId());
            Log.d("show_list_from_home", "Request" + "\n" + jsonObject.toString().replace("\\\\", ""));

        } catch (Exception e) {
            Log.d("NotificationActivity", e.toString());
        }

        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_SHOW_LIST_FROM_DASHBOARD, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("show_list_from_home", "Response" + "\n" + response);

                        try {

                            String status = response.getString("status");
                            if (status.equalsIgnoreCase("OK")) {
                                JSONArray jArr = response.getJSONArray("calling_list");
                                // Only a non-empty array replaces the cache, so an empty result
                                // leaves the earlier cached rows in the database.
                                if (jArr.length() > 0) {

                                    // Old rows are dropped before inserting so the table holds
                                    // just this response.
                                    db.deleteCallingList();
                                    for (int i = 0; i < jArr.length(); i++) {
                                        CallingListPOJO callingListPOJO = new CallingListPOJO();
                                        JSONObject obj = jArr.getJSONObject(i);
                                        callingListPOJO.setId(obj.getString("id"));
                                        callingListPOJO.setEmp_id(obj.getString("emp_id"));
                                        callingListPOJO.setCall_name(obj.getString("call_name"));
                                        callingListPOJO.setCall_number(obj.getString("call_number"));
                                        // Three columns are stored as empty strings; created_date
                                        // comes from the server and the last argument is the local
                                        // save time from currentDateTime.
                                        db.addCallingList(obj.getString("id"), obj.getString("emp_id"), obj.getString("call_name"), obj.getString("call_number"), "","", "",obj.getString("created_date"),currentDateTime());
                                    }
                                        // The list is refilled from the database, not from the
                                        // parsed objects, so it shows exactly what was stored.
                                        callingListPOJOGlobal.addAll(db.getCallingList());
                                        recyclerView.setHasFixedSize(true);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        textViewNoData.setVisibility(View.GONE);
                                        recyclerView.setLayoutManager(new LinearLayoutManager(ListDashboardActivity.this));
                                        recyclerView.setAdapter(adapter);
                                        pDialog.dismiss();

                                } else {
                                    // An empty array only closes the dialog; the list stays
                                    // cleared and no message is shown.
                                    pDialog.dismiss();
                                }
                            } else if (status.equalsIgnoreCase("Failed")) {

                                // A "Failed" status swaps the list for the no-data message.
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
                            // A missing key or wrong type in any row stops parsing; rows inserted
                            // before it stay in the database.
                            pDialog.dismiss();
                            Log.d("JSONExceptionVolley: ", e.getMessage().toString());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error type ends in the same no-data message below.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
                recyclerView.setVisibility(View.GONE);
                textViewNoData.setVisibility(View.VISIBLE);
                textViewNoData.setTextSize(18);
                textViewNoData.setText("No Data Available,Try Again Later");
                pDialog.dismiss();
                Log.d("onErrorResponseVolley", error.toString());
            }


        });
        // Clearing Volley's cache first keeps the response from being served from an earlier
        // cached copy.
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        // Queued under tag_string_req through the shared ApplicationController queue.
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);

    }

    /**
     * Device local time formatted as yyyy-MM-dd HH:mm:ss; HH is 24-hour, so 2:05:09 PM becomes
     * 14:05:09.
     */
    private String currentDateTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }


}
