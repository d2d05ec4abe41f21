/*
 * Shows a break log fetched from the server each time the fragment's view is created. onCreateView
 * checks connectivity and either calls getBreakLogData or shows a no-connection dialog. That
 * dialog's Retry detaches and reattaches the fragment, which builds the view again and repeats the
 * check. getBreakLogData posts the id from SQLiteHandler.getLoggedinUserId, fills the shared
 * breakLogList from the response and attaches a new adapter over it, or shows a message on a
 * failed status or network error. Nothing is written to the local store here, so offline there is
 * nothing to show.
 */
package com.cyverix.smartsecurityguard;

import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBreakLog extends Fragment {

    int i;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    RecyclerView.Adapter adapter;
    RecyclerView recyclerView;
    TextView textViewNoData;
    /**
     * Shared with the adapters; getBreakLogData clears and refills it in place on each fetch.
     */
    List<POJOBreakLog> breakLogList= new ArrayList<>();
    /**
     * Progress dialog for the current fetch, replaced on each call to getBreakLogData.
     */
    ProgressDialog loading;
    SQLiteHandler db;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public FragmentBreakLog(){
    }
    public void onResume(){
        super.onResume();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.universal_recyclerview_layout, container, false);


        recyclerView = view.findViewById(R.id.universal_recyclerview);
        textViewNoData = view.findViewById(R.id.textViewNoData);

        // A GridLayoutManager with a span count of 1 gives a single vertical column.
        recyclerViewLayoutManager = new GridLayoutManager(getActivity(),1);

        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        // This adapter is only created here; the RecyclerView gets an adapter only when a
        // successful response arrives.
        adapter = new AdapterBreakLog(getActivity(),breakLogList);

        // db must be set before getBreakLogData runs, because the request body reads the user id
        // from it.
        db = new SQLiteHandler(getActivity());
        boolean check_internet = AppConfig.isOnline(getActivity());


        if (check_internet)
        {

            if (breakLogList.size() > 0) {
                adapter.notifyDataSetChanged();
            }
            getBreakLogData();
        }
        else {

            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            } else {
                builder = new AlertDialog.Builder(getActivity());
            }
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
                            // Recreate the fragment's view to try again
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.detach(FragmentBreakLog.this).attach(FragmentBreakLog.this).commit();
                            dialog.cancel();
                        }
                    });
            builder.show();
        }

        return view;
    }


    /**
     * Shows a dialog the user cannot dismiss, empties the list and queues the request; the
     * handlers close the dialog.
     */
    public void getBreakLogData() {
        loading = ProgressDialog.show(getContext(), "Loading", "Please wait...", false, false);
        breakLogList.clear();

        JSONObject jsonObject = new JSONObject();
        try
        {
            // The request body carries only the user id, under emp_id.
            jsonObject.put("emp_id", db.getLoggedinUserId());

        } catch (Exception e) {
            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }

        String tag_string_req = "req_NotificationActivity";

        // With a non-null body and no method argument, Volley's JsonObjectRequest sends this as a
        // POST.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_BREAK_LIST, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before parsing, so every path below, including a JSON error,
                        // leaves no dialog on screen.
                        loading.dismiss();

                        Log.d("NotificationActivity", "Response" + response);

                        try {
                            // Statuses other than OK and Failed leave the screen as it is.
                            final String status = response.getString("status");
                            if(status.equalsIgnoreCase("OK"))
                            {
                                final JSONArray jArr = response.getJSONArray("break_log_list");
                                // An empty array leaves the list empty, so the no-data message
                                // shows.
                                if (jArr.length() > 0)  {
                                    for (int i = 0; i < jArr.length(); i++) {
                                        POJOBreakLog breakLog = new POJOBreakLog();
                                        JSONObject obj = jArr.getJSONObject(i);

                                        // Each entry needs all five keys. A missing one throws
                                        // JSONException and the catch logs it; rows parsed before
                                        // it stay in the list, but no adapter is set, so they are
                                        // not shown.
                                        breakLog.setBreakId(obj.getString("id"));
                                        breakLog.setBreakEmpId(obj.getString("emp_id"));
                                        breakLog.setBreakOnTime(obj.getString("break_on_time"));
                                        breakLog.setBreakOffTime(obj.getString("break_off_time"));
                                        breakLog.setBreakReason(obj.getString("break_reason"));
                                        breakLogList.add(breakLog);
                                    }
                                }
                                    // Also reached with an empty array, which shows the no-data
                                    // message.
                                    if (breakLogList.size() <= 0) {
                                        textViewNoData.setVisibility(View.VISIBLE);
                                        textViewNoData.setText("No Data Available,Try Again Later");
                                        textViewNoData.setTextSize(18);
                                        recyclerView.setVisibility(View.GONE);

                                    } else {
                                        textViewNoData.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        // A fresh adapter over the filled list is set so the rows
                                        // appear in the RecyclerView.
                                        adapter = new AdapterBreakLog(getActivity(),breakLogList);
                                        recyclerView.invalidate();
                                        recyclerView.setAdapter(adapter);
                                    }
                            }

                            else if(status.equalsIgnoreCase("Failed"))
                            {
                                // A failed status hides the list behind the no-data message.
                                textViewNoData.setVisibility(View.VISIBLE);
                                textViewNoData.setText("No Data Available,Try Again Later");
                                textViewNoData.setTextSize(18);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        catch (JSONException e) {
                            loading.dismiss();
                            Log.d("NotificationJsonError: ", e.getMessage().toString());
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error type, whether or not it matches the check below, ends with the same
                // message shown.
                loading.dismiss();
                if (error instanceof TimeoutError || error instanceof NoConnectionError
                        || error instanceof AuthFailureError || error instanceof ServerError
                        || error instanceof NetworkError || error instanceof ParseError) {
                    textViewNoData.setVisibility(View.VISIBLE);
                    textViewNoData.setTextSize(18);
                    textViewNoData.setText("No Data Received ,Try Again");
                    textViewNoData.setGravity(Gravity.CENTER);
                }
                textViewNoData.setVisibility(View.VISIBLE);
                textViewNoData.setTextSize(18);
                textViewNoData.setText("No Data Received ,Try Again");
                textViewNoData.setGravity(Gravity.CENTER);
            }
        });
        // Clearing Volley's whole response cache before queueing keeps an earlier stored response
        // from being returned in place of a fresh one.
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);

    }
}
