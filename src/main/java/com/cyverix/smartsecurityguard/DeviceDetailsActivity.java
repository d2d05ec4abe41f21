/*
 * Collects an asset ID, a SIM number and an operator, then stores them locally and sends them to
 * the server. The spinner listener keeps the chosen operator in a field that the save handler
 * reads, and a text watcher on the SIM field enables the save button. Saving checks all three
 * values, writes them with the device's ANDROID_ID through SQLiteHandler, posts the same values as
 * JSON with Volley and finishes the activity. Every server outcome also calls finish().
 */
package com.cyverix.smartsecurityguard;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetailsActivity extends AppCompatActivity {

    SQLiteHandler db;
    Spinner spinner_operator;
    Button btnSaveAsset;
    EditText assetID, asset_sim_number;
    /**
     * Text of the operator item selected last; the save handler treats "Select", in any case, as
     * no choice.
     */
    String selected_Spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_details);

        db = new SQLiteHandler(getApplicationContext());





        spinner_operator = findViewById(R.id.spinner_operator);
        assetID = findViewById(R.id.assetID);
        asset_sim_number = findViewById(R.id.asset_sim_number);
        btnSaveAsset = findViewById(R.id.btnSaveAsset);


        addListenerOnSpinnerItemSelection();

        // Sets only the starting state; after this the watcher below alone decides whether the
        // button is enabled.
        if (asset_sim_number.getText().toString().trim().matches("")) {
            btnSaveAsset.setEnabled(false);
        } else {
            btnSaveAsset.setEnabled(true);
        }

        btnSaveAsset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String UUID = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                // All three values must be non-blank after trimming and the operator must not be
                // "Select"; otherwise only a toast appears and nothing is saved or sent.
                if(assetID.getText().toString().trim().length()>0
                        && asset_sim_number.getText().toString().trim().length()>0
                        && selected_Spinner.trim().length()>0
                        && !selected_Spinner.equalsIgnoreCase("Select")){

                    // The local save comes before the request, and finish() follows without
                    // waiting for the response.
                    db.update_sqlite_device_data(assetID.getText().toString().trim(),asset_sim_number.getText().toString().trim(),selected_Spinner.trim(),UUID);
                    sendDataToServer(assetID.getText().toString().trim(),asset_sim_number.getText().toString().trim(),selected_Spinner.trim(),UUID);
                    finish();
                }
                else{
                    Toast.makeText(DeviceDetailsActivity.this, "Please Fill All the Details", Toast.LENGTH_SHORT).show();
                }
            }
        });


        asset_sim_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts raw characters, spaces included: 9 characters keep the button off, 10 or
                // more turn it on, and deleting back below 10 turns it off again.
                if (s.length() < 10) {
                    btnSaveAsset.setEnabled(false);

                } else {
                    btnSaveAsset.setEnabled(true);

                }
            }
        });

    }

    // get the selected dropdown list value
    public void addListenerOnSpinnerItemSelection() {
        spinner_operator.setOnItemSelectedListener(new CustomOnItemSelectedListener());
    }

    /**
     * Stores the selected item's text as a string; onNothingSelected keeps the previous value.
     */
    private class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            // An item was selected. You can retrieve the selected item using
            // parent.getItemAtPosition(pos)
            selected_Spinner = parent.getItemAtPosition(pos).toString();
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }


    private void sendDataToServer(final String asset_id,final String mobile_no, final String operator,String UUID) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        Map<String, String> params = new HashMap<String, String>();
        params.put("asset_id", asset_id);
        params.put("sim_number", mobile_no);
        params.put("operator", operator);
        params.put("uuid", UUID);

        // Logs the same body that is posted, built from the four params.
        Log.v("Request:%n %s", new JSONObject(params).toString());

        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_UPDATE_DEVICE_DETAILS, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.v("Response:%n %s", response.toString());

                            // getString throws if "status" is missing, and the catch below handles
                            // that; every branch, the catch and the error listener all end with
                            // finish().
                            String status = response.getString("status");

                            if (status.equals("Success")) {
                                finish();
                            }
                            else if(status.equals("Failed")){
                                finish();
                            }
                            else{
                                finish();
                            }

                        } catch (JSONException e) {
                            // JSON error
                            finish();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finish();
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Clears the whole cache of the app-wide queue, not only the entries for this URL.
        ApplicationController.getInstance().getRequestQueue().getCache().clear();

        // Adding request to request queue
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
    }
}
