/*
 * Entry screen for login. If the session is already logged in, onCreate opens MainActivity and
 * finishes before any layout is set. Otherwise a button validates the two fields and calls login,
 * which posts emp_id and password to URL_LOGIN. On an OK status it saves the user locally, marks
 * the session and hands over to MainActivity. On any other response or an error it stays on this
 * screen with a toast. The progress dialog opened by login is dismissed in both listeners and
 * cancelled in onDestroy.
 */
package com.cyverix.smartsecurityguard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/** Launcher screen: skips to MainActivity when logged in, otherwise logs in with employee id and password. */
public class LoginActivity extends AppCompatActivity {

    final static private String TAG = "LoginActivity";

    private SessionManager session;
    private EditText editTextEmpId, editTextPassword;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(this);
        // Checked before setContentView, and the return skips all view setup; finish() removes
        // this screen, so back from MainActivity does not return here.
        if (session.isLoggedIn()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        editTextEmpId = findViewById(R.id.editTextEmpId);
        editTextPassword = findViewById(R.id.editTextPassword);
        Button buttonLogin = findViewById(R.id.buttonLogin);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so whitespace-only input counts as empty, and spaces
                // around the password are not sent.
                String empId = editTextEmpId.getText().toString().trim();
                String password = editTextPassword.getText().toString().trim();
                if (empId.isEmpty() || password.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Please enter Employee ID and Password", Toast.LENGTH_SHORT).show();
                } else {
                    login(empId, password);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the activity closing while a request is still pending, which leaves the dialog
        // showing.
        if (pDialog != null && pDialog.isShowing())
            pDialog.cancel();
    }

    /** Posts emp_id and password; on OK stores the user, marks the session logged in and opens MainActivity. */
    private void login(final String empId, String password) {
        // The dialog is not cancelable, which blocks a second tap on the button until a listener
        // dismisses it.
        pDialog = ProgressDialog.show(this, "Loading", "Please wait...", false, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("emp_id", empId);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
        // The non-null body makes Volley send this as a POST.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_LOGIN, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        // optString gives "" when status is missing, so a response without it
                        // takes the failure branch.
                        if (response.optString("status").equalsIgnoreCase("OK")) {
                            // addUser deletes any earlier user row before inserting, so the table
                            // holds only this login; a missing emp_name is stored as "".
                            new SQLiteHandler(getApplicationContext()).addUser(empId, response.optString("emp_name"));
                            // The onCreate check reads this flag, so it must be set before
                            // MainActivity starts for a later launch to skip this screen.
                            session.setLogin(true);
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        } else {
                            // Uses the server's message when the response has one, otherwise a
                            // fixed text.
                            Toast.makeText(LoginActivity.this, response.optString("message", "Invalid Employee ID or Password"), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                // Every Volley error, including an HTTP error status, gives this same message.
                Toast.makeText(LoginActivity.this, "No Connection, Try Again", Toast.LENGTH_LONG).show();
                Log.d(TAG, error.toString());
            }
        });
        // Clears the shared queue's entire disk cache before the login request is queued.
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        ApplicationController.getInstance().addToRequestQueue(req, "req_login");
    }
}
