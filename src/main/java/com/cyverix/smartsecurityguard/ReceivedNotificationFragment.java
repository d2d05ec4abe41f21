/*
 * Lists the notifications received by the logged-in user in a RecyclerView. onCreateView inflates
 * the layout, keeps an optional "From" argument and sets up a one-column grid. Each onStart
 * creates the database and session helpers and checks connectivity. When online it loads the list;
 * when offline it shows a no-data message and a dialog whose Retry detaches and reattaches the
 * fragment, which runs the view lifecycle and onStart again. The load posts the user id through
 * Volley, fills itemsList from the response and binds a new adapter to it, and onStop cancels any
 * pending load by its tag and closes the progress dialog.
 */
package com.cyverix.smartsecurityguard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceivedNotificationFragment extends Fragment
{

    /**
     * Recreated on every onStart; it supplies the logged-in user id that the list request sends.
     */
    private SQLiteHandler db;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter listAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The adapter is built over this same list instance, so clearing or filling it changes what
     * the adapter shows once it is notified.
     */
    List<ReceivedNotificationPOJO> itemsList = new ArrayList<ReceivedNotificationPOJO>();
    private SessionManager session;
    TextView textViewNoData;Typeface typeface;
    ProgressDialog loading;
    /**
     * Keeps " " unless the fragment arguments carry a "From" key.
     */
    String from = " ";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.universal_recyclerview_layout, container, false);
        // A fresh list for each new view, so a view rebuilt by Retry starts with no rows from the
        // old one.
        itemsList = new ArrayList<>();
        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("From")) {
                from = b.getString("From");
            }
        }
        mRecyclerView = view.findViewById(R.id.universal_recyclerview);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        textViewNoData = view.findViewById(R.id.textViewNoData);
        mRecyclerView.setHasFixedSize(true);
        // A GridLayoutManager with a span count of 1 lays rows out in a single column, like a
        // vertical list.
        mLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        return view;
    }
    /**
     * getActiveNetworkInfo returns null when there is no active network, which reads as offline. A
     * network that is still connecting counts as online, so the request can still fail, and its
     * error listener handles that case.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    @Override
    public void onStart() {
        super.onStart();
        db = new SQLiteHandler(getContext());
        session = new SessionManager(getContext());
        boolean networkStatus = isOnline();
        // The list is made visible before any data arrives; the response handlers then set the
        // final visibility.
        if (networkStatus) {
            getReceivedNotificatonData();
            mRecyclerView.setVisibility(View.VISIBLE);
            textViewNoData.setVisibility(View.GONE);
        } else {
            textViewNoData.setVisibility(View.VISIBLE);
            textViewNoData.setText("No Data Available,Try Again Later");
            textViewNoData.setTextSize(18);
            mRecyclerView.setVisibility(View.GONE);
            AlertDialog.Builder builder;
            // The AppCompat dialog style is applied only from Lollipop on; older devices get the
            // default builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            } else {
                builder = new AlertDialog.Builder(getActivity());
            }
            // The dialog cannot be dismissed by back or an outside tap, so the user must pick OK
            // or Retry.
            builder.setCancelable(false);
            builder.setTitle("No Connection");
            builder.setMessage("No Internet connection available. Please make sure your device is connected to Internet. ");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Detaching and reattaching destroys and rebuilds the fragment's view, so
                    // onCreateView and then onStart run again and connectivity is checked afresh.
                    FragmentTransaction ft = ReceivedNotificationFragment.this.getFragmentManager().beginTransaction();
                    ft.detach(ReceivedNotificationFragment.this).attach(ReceivedNotificationFragment.this).commit();
                }
            });
            builder.show();
        }
    }



    public void getReceivedNotificatonData() {
        // The progress dialog cannot be cancelled by the user. Every success path, JSON failure
        // and Volley error below dismisses it, and onStop also dismisses it if the fragment stops
        // mid-load.
        loading = ProgressDialog.show(getContext(), "Loading", "Please wait...", false, false);
        // Cleared before the request so that a reload does not append to earlier rows; the adapter
        // showing them is told.
        itemsList.clear();
        if (listAdapter != null) listAdapter.notifyDataSetChanged();
        JSONObject jsonObject = new JSONObject();
        try {
            // If building the body fails, the dialog is closed and logged, yet the request below
            // is still sent, with a body lacking emp_id.
            jsonObject.put("emp_id", db.getLoggedinUserId());
        } catch (Exception e) {
            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }
        String tag_string_req = "req_Received_Notification";
        // The non-null body makes Volley send this as a POST.
        com.android.volley.toolbox.JsonObjectRequest jsonObjReq = new com.android.volley.toolbox.JsonObjectRequest(
                AppConfig.URL_RECEIVED_NOTIFICATIONS_LIST, jsonObject,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Received_Notification", "Response" + response);

                        try {
                            // The status is compared ignoring case. "OK" leads to reading rows,
                            // while "Failed" and any other value show the same no-data message. A
                            // missing "status" key throws JSONException and only closes the
                            // dialog.
                            String status = response.getString("status");
                            if (status.equalsIgnoreCase("OK")) {
                                // The received rows are read from the "sent_notification" key.
                                // Each field is read with getString, so a row missing any key
                                // throws and skips the adapter step below. Rows added before that
                                // throw stay in itemsList but are not bound to a new adapter.
                                JSONArray jArr = response.getJSONArray("sent_notification");
                                if(jArr.length()>0) {
                                    textViewNoData.setVisibility(View.GONE);
                                    for (int i = 0; i < jArr.length(); i++) {
                                        ReceivedNotificationPOJO listPOJO = new ReceivedNotificationPOJO();
                                        JSONObject obj = jArr.getJSONObject(i);
                                        listPOJO.setReceived_id(obj.getString("notification_id"));
                                        listPOJO.setReceived_user_id(obj.getString("notification_user_id"));
                                        listPOJO.setReceived_title(obj.getString("notification_title"));
                                        listPOJO.setReceived_message(obj.getString("notification_message"));
                                        listPOJO.setReceived_attachment(obj.getString("notification_attachment"));
                                        // Stored as the display form built by formatDate; a date
                                        // that cannot be parsed is stored as "".
                                        listPOJO.setReceived_created_date(formatDate(obj.getString("created_date")));
                                        listPOJO.setReceived_notification_read_status(obj.getString("read_status"));
                                        itemsList.add(listPOJO);
                                    }
                                    if (itemsList.size() <= 0)
                                    {
                                        textViewNoData.setVisibility(View.VISIBLE);
                                        textViewNoData.setText("No Data Available,Try Again Later");
                                        textViewNoData.setTextSize(18);
                                        mRecyclerView.setVisibility(View.GONE);
                                    } else {
                                        textViewNoData.setVisibility(View.GONE);
                                        mRecyclerView.setVisibility(View.VISIBLE);
                                        // A new adapter is built over itemsList on each successful
                                        // load and replaces any earlier one on the RecyclerView.
                                        listAdapter = new ReceivedNotificationAdapter(getContext(), itemsList);
                                        mRecyclerView.invalidate();
                                        mRecyclerView.setAdapter(listAdapter);
                                    }
                                    loading.dismiss();
                                }
                                else
                                {
                                    // An empty array hides the list and shows the no-data message
                                    // centred.
                                    mRecyclerView.setVisibility(View.GONE);
                                    textViewNoData.setVisibility(View.VISIBLE);
                                    textViewNoData.setTextSize(18);
                                    textViewNoData.setText("No Data Available,Try Again Later");
                                    textViewNoData.setGravity(Gravity.CENTER);
                                }
                                loading.dismiss();
                            } else if (status.equalsIgnoreCase("Failed")) {
                                mRecyclerView.setVisibility(View.GONE);
                                textViewNoData.setVisibility(View.VISIBLE);
                                textViewNoData.setTextSize(18);
                                textViewNoData.setText("No Data Available,Try Again Later");
                                textViewNoData.setGravity(Gravity.CENTER);
                                loading.dismiss();
                            } else {
                                mRecyclerView.setVisibility(View.GONE);
                                textViewNoData.setVisibility(View.VISIBLE);
                                textViewNoData.setTextSize(18);
                                textViewNoData.setText("No Data Available,Try Again Later");
                                textViewNoData.setGravity(Gravity.CENTER);
                                loading.dismiss();
                            }

                        } catch (JSONException e) {
                            loading.dismiss();
                            Log.d("ReceivedNotiJsonError: ", e.getMessage().toString());
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // Whatever the error type, the lines after this check set the same message, so
                // every Volley error ends with the no-data text visible. The RecyclerView's
                // visibility is left as onStart set it.
                if (error instanceof TimeoutError || error instanceof NoConnectionError
                        || error instanceof AuthFailureError || error instanceof ServerError
                        || error instanceof NetworkError || error instanceof ParseError) {
                    textViewNoData.setVisibility(View.VISIBLE);
                    textViewNoData.setTextSize(18);
                    textViewNoData.setText("No Data Available,Try Again Later");
                    textViewNoData.setGravity(Gravity.CENTER);
                }
                textViewNoData.setVisibility(View.VISIBLE);
                textViewNoData.setTextSize(18);
                textViewNoData.setText("No Data Available,Try Again Later");
                textViewNoData.setGravity(Gravity.CENTER);
                Log.d("SingleHisVolleyError", error.toString());

            }
        });
        // Adding request to request queue
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        ApplicationController.getInstance().addToRequestQueue(jsonObjReq, tag_string_req);
    }
    /**
     * Turns the server pattern "yyyy-MM-dd HH:mm:ss" into a month abbreviation, the day, and
     * 12-hour time with an AM/PM marker, using the default locale. Any parse failure, including
     * null input, returns "".
     */
    private String formatDate(String dateString) {
        String s = "";
        try {
            // A new SimpleDateFormat is made on each call; SimpleDateFormat is not thread-safe, so
            // instances are not shared.
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sd.parse(dateString);
            SimpleDateFormat sd1 = new SimpleDateFormat("MMM dd, hh:mm aa");
            s = sd1.format(d);
        } catch (Exception ignored) {}
        return s;
    }
    @Override
    public void onStop() {
        super.onStop();
        // A load still pending is dropped with its dialog, as the answer would find no context;
        // onStart loads again.
        ApplicationController.getInstance().getRequestQueue().cancelAll("req_Received_Notification");
        // loading is null if no load ever started, for example when the fragment was offline,
        // hence the check.
        if (loading != null) loading.dismiss();

    }
}
