/*
 * Loads today's calling list for the logged-in user from the server and shows it in a
 * single-column RecyclerView. It falls back to a centered message when the device is offline, when
 * SQLiteHandler holds no asset ID or mounted SIM number, or when the server returns no data. Each
 * onStart checks connectivity and those two values; getCallingData then posts the user id and
 * today's date through ApplicationController's shared Volley queue and rebuilds the adapter from
 * the response. onStop cancels any pending request to that URL and dismisses the progress dialog,
 * and the offline dialog's Retry button detaches and reattaches the fragment so onStart runs
 * again.
 */
package com.cyverix.smartsecurityguard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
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
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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

public class FragmentCallingList extends Fragment {

    /**
     * Created in onStart, not onCreateView, so both can only be used from onStart onwards.
     */
    private SQLiteHandler db;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter callingListAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private SessionManager session;

    /**
     * The one list the adapters read from; the response handler fills it in place.
     */
    List<CallingListPOJO> callingListPOJOs = new ArrayList<CallingListPOJO>();
    /**
     * Set by getCallingData and dismissed by the response, error and onStop paths; it is null
     * until the first load.
     */
    ProgressDialog loading;

    /**
     * Replaced by the "From" argument when one is supplied; otherwise it stays a single space.
     */
    String from = " ";


    TextView textViewNodata;

    public FragmentCallingList() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calling_list, container, false);

        callingListPOJOs = new ArrayList<>();

        mRecyclerView = view.findViewById(R.id.recycler_view_calling_list);
        callingListAdapter = new CallingListAdapter(getActivity(), callingListPOJOs);

        Bundle b = getArguments();

        if (b != null && b.containsKey("From")) {
            from = b.getString("From");
        }

        textViewNodata = view.findViewById(R.id.textViewNotFound);
        textViewNodata.setVisibility(View.GONE);

        // Lets RecyclerView skip re-measuring itself when its items change.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(getActivity(), 1);

        mRecyclerView.setLayoutManager(mLayoutManager);


        return view;
    }


    /**
     * Runs every time the fragment starts, including after a detach and attach, so the list is
     * fetched anew each time.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("EnquiryFragment", "onStart()");
        db = new SQLiteHandler(getContext());
        session = new SessionManager(getContext());

        boolean check_internet = AppConfig.isOnline(getActivity());
        if (check_internet == true) {
            callingListAdapter.notifyDataSetChanged();

            String asset_id =db.getAssetId();
            String sim_number = db.getMountedSIMNumber();

            // A load starts only when both values are non-empty; otherwise a toast and the
            // centered message replace the list.
            if (!asset_id.equals(null) && !asset_id.equals("") && !sim_number.equals(null) && !sim_number.equals("")) {

                getCallingData();
            } else {
                Toast.makeText(getActivity(), "Asset ID And SIM Number are Not Assigned", Toast.LENGTH_SHORT).show();
                mRecyclerView.setVisibility(View.GONE);
                textViewNodata.setVisibility(View.VISIBLE);
                textViewNodata.setTextSize(18);
                textViewNodata.setText("Asset ID And SIM Number are Not Assigned");
                textViewNodata.setGravity(Gravity.CENTER);
            }


        } else {
            mRecyclerView.setVisibility(View.GONE);
            textViewNodata.setVisibility(View.VISIBLE);
            textViewNodata.setTextSize(18);
            textViewNodata.setText("No Internet connection available.");
            textViewNodata.setGravity(Gravity.CENTER);
            AlertDialog.Builder builder;
            // The app's AppCompat dialog style is applied only from Lollipop up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            } else {
                builder = new AlertDialog.Builder(getActivity());
            }
            // The dialog cannot be cancelled, so it closes only through OK or Retry.
            builder.setCancelable(false);
            builder.setTitle("No Connection");
            builder.setMessage("No Internet connection available. Please make sure your device is connected to Internet.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            builder.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    // Detaching takes the fragment down to its created state and attaching brings
                    // it back, so onStop and then onStart run again and connectivity is rechecked.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.detach(FragmentCallingList.this).attach(FragmentCallingList.this).commit();
                    dialog.cancel();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A load still pending is dropped with its dialog, as the answer would find no activity;
        // onStart loads again.
        ApplicationController.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Because this matches by URL, it drops every queued request to the calling list
                // endpoint, whichever object queued it.
                return AppConfig.URL_CALLING_LIST.equals(request.getUrl());
            }
        });
        // loading stays null until getCallingData has run once.
        if (loading != null) loading.dismiss();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * get call list.
     */
    public void getCallingData() {
        // A modal dialog the user cannot cancel; only the response or error handlers, or onStop,
        // remove it.
        loading = ProgressDialog.show(getContext(), "Loading", "Please wait...", false, false);
        // Emptied before the request so that a reload replaces the rows of the previous load
        // instead of appending to them.
        callingListPOJOs.clear();
        JSONObject jsonObject = new JSONObject();
        try {

            // Reads the current day and sets the same year, month and day back, which leaves
            // today's date. SimpleDateFormat then prints the month 1-based, so day 7 of month
            // index 8 becomes "07-09-" plus the four-digit year.
            Calendar c = Calendar.getInstance();
            int yr = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            c.set(yr, month, day);
            SimpleDateFormat date = new SimpleDateFormat("dd-MM-yyyy");
            String getDate = date.format(c.getTime());

            // The request body carries only the logged-in user id and today's date.
            jsonObject.put("emp_id", db.getLoggedinUserId());
            jsonObject.put("date", getDate);


            // post_data is only logged; the replace removes doubled backslashes from that log
            // text.
            String post_data = "Request\n" + jsonObject.toString().replace("\\\\", "");
            Log.d("Calling_List", post_data);
        } catch (Exception e) {
            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }

        String tag_string_req = "req_NotificationActivity";
        // Given a non-null JSON body, this JsonObjectRequest constructor sends a POST rather than
        // a GET.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_CALLING_LIST, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        loading.dismiss();
                        Log.d("Calling_List", "Response" + response);
                        try {
                            JSONArray jArr;
                            JSONObject obj;
                            // A missing status or calling_list key throws JSONException and lands
                            // in the catch below.
                            String status = response.getString("status");
                            if (status.equalsIgnoreCase("OK")) {
                                jArr = response.getJSONArray("calling_list");
                                // An OK status with an empty array changes nothing on screen, so
                                // whatever was visible before stays.
                                if (jArr.length() > 0) {
                                    textViewNodata.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < jArr.length(); i++) {
                                        CallingListPOJO callingListPOJO = new CallingListPOJO();
                                        obj = jArr.getJSONObject(i);
                                        // Every key is read with getString, so one missing field
                                        // stops the loop. Rows parsed before it stay in the list,
                                        // but no new adapter is set.
                                        callingListPOJO.setId(obj.getString("id"));
                                        callingListPOJO.setEmp_id(obj.getString("emp_id"));
                                        callingListPOJO.setCall_name(obj.getString("call_name"));
                                        callingListPOJO.setCall_number(obj.getString("call_number"));
                                        callingListPOJO.setPriority(obj.getString("call_priorty"));
                                        callingListPOJO.setCalling_time(obj.getString("calling_time"));
                                        callingListPOJOs.add(callingListPOJO);
                                    }
                                    Log.d("onResponse", "onResponse4");
                                    mRecyclerView.invalidate();
                                    // A new adapter over the same list is set, rather than the old
                                    // one being notified.
                                    callingListAdapter = new CallingListAdapter(getActivity(), callingListPOJOs);
                                    mRecyclerView.setAdapter(callingListAdapter);
                                }
                            }else if (status.equalsIgnoreCase("Failed")) {
                                textViewNodata.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                                textViewNodata.setTextSize(18);
                                textViewNodata.setText("No Data Available,Try Again Later");
                                textViewNodata.setGravity(Gravity.CENTER);
                            }
                        } catch (JSONException e) {
                            // Shows the same no-data message as a failed load, without the text
                            // size and gravity set on the Failed path.
                            loading.dismiss();
                            mRecyclerView.setVisibility(View.GONE);
                            textViewNodata.setVisibility(View.VISIBLE);
                            textViewNodata.setText("No Data Available,Try Again Later");
                            Log.d("NotificationJsonError: ", e.getMessage().toString());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed first so the progress dialog does not outlive a failed request; the
                // no-data message is then shown and the error logged.
                loading.dismiss();
                mRecyclerView.setVisibility(View.GONE);
                textViewNodata.setVisibility(View.VISIBLE);
                textViewNodata.setText("No Data Available,Try Again Later");
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof NetworkError) {

                } else if (error instanceof ParseError) {

                }
                Log.d("NotificationVolleyError", error.toString());
            }

        });
        // Clears the cache of the whole shared queue, not just entries for this URL, before the
        // request is added.
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        // onStop does not cancel by this tag; it matches on the URL.
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
    }

    /**
     * Formats the current moment in 24-hour yyyy-MM-dd HH:mm:ss form, so a quarter past two in the
     * afternoon ends in 14:15:00.
     */
    private String currentDateTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    /**
     * A callback taking a Uri for a host to implement; the fragment keeps no reference to any
     * implementer.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
