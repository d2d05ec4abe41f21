/*
 * Shows one received notification passed in through Intent extras, lets the user download its
 * attachment, and reports to the server that it was read. onCreate copies the extras into fields,
 * builds a custom action bar whose icon closes the screen, and fills the text views. It shows the
 * download button only for a usable attachment string, wires the buttons, and ends by posting the
 * read receipt through Volley. A confirmed download runs on its own thread: it fetches the URL
 * with HttpURLConnection into a folder named after the app on external storage, reports progress
 * with toasts posted to the UI thread, then hands the file to a viewer. The fields attachment and
 * url_stringified are shared between the UI thread and that download thread.
 */
package com.cyverix.smartsecurityguard;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReceivedNotificationDetailsActivity extends AppCompatActivity {

    /**
     * The starting values here are overwritten in onCreate by getStringExtra, which returns null
     * for an absent extra, so after onCreate any of these may be null. attachment is rewritten by
     * the download thread, which turns spaces into %20. url_stringified holds the file name shown
     * in toasts and stays "" if a download fails before the name is derived.
     */
    String id = " ", user_id = " ", user_name = " ", user_group = " ",  token_data = " ",
            user_mobile_no = " ", user_email = " ", title = " ", message =" ",
            attachment = "", read_status = " ", created_date = " ", url_stringified ="";
    TextView textViewUserNameReceivedNotificationDetails, textViewDateReceivedNotificationDetails,
            textViewTitleReceivedNotificationDetails, textViewMessageReceivedNotificationDetails;
    /**
     * Font Awesome typeface loaded once in onCreate; the action bar icon and the download button
     * both use it, so their texts render as icon glyphs.
     */
    Typeface typeface;
    Button buttonDownloadAttachmentReceivedNotificationDetails, buttonReplyReceivedNotificationDetails;
    DownloadManager downloadManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("onCreate", "onCreate");
        setContentView(R.layout.activity_received_notification_details);
        Intent intent = getIntent();
        if (intent!=null)
        {
            id = intent.getStringExtra("id");
            user_id = intent.getStringExtra("user_id");
            user_name = intent.getStringExtra("user_name");
            user_group = intent.getStringExtra("user_group");
            token_data = intent.getStringExtra("token_data");
            user_mobile_no = intent.getStringExtra("user_mobile_no");
            user_email = intent.getStringExtra("user_email");
            title = intent.getStringExtra("title");
            message = intent.getStringExtra("message");
            attachment = intent.getStringExtra("attachment");
            read_status = intent.getStringExtra("read_status");
            created_date = intent.getStringExtra("created_date");
        }
        LayoutInflater mInflater = getLayoutInflater();
        // Inflating with a null root discards the layout's own root layout params; the
        // ActionBar.LayoutParams built next supply the wrap-content width, full height and
        // centring instead.
        View customView = mInflater.inflate(R.layout.custom_action_bar, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView Title = customView.findViewById(R.id.actionbar_title);
        TextView icon = customView.findViewById(R.id.actionbar_icon);
        typeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        icon.setTypeface(typeface);
        Title.setText("Received Notification Details");
        getSupportActionBar().setCustomView(customView, params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        // The custom icon stands in for the up button: tapping it finishes the activity and
        // returns to the caller.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textViewUserNameReceivedNotificationDetails = findViewById(R.id.textViewUserNameReceivedNotificationDetails);
        textViewUserNameReceivedNotificationDetails.setText(title);
        textViewDateReceivedNotificationDetails = findViewById(R.id.textViewDateReceivedNotificationDetails);
        textViewDateReceivedNotificationDetails.setText(created_date);
        textViewTitleReceivedNotificationDetails = findViewById(R.id.textViewTitleReceivedNotificationDetails);
        textViewTitleReceivedNotificationDetails.setText(title);
        textViewMessageReceivedNotificationDetails = findViewById(R.id.textViewMessageReceivedNotificationDetails);
        textViewMessageReceivedNotificationDetails.setText(message);
        buttonDownloadAttachmentReceivedNotificationDetails = findViewById(R.id.buttonDownloadAttachmentReceivedNotificationDetails);
        buttonDownloadAttachmentReceivedNotificationDetails.setTypeface(typeface);
        // The button shows only when attachment is non-null, is not the literal text "null" in any
        // letter case, and is not blank after trim. For example, "NULL" or "   " both hide it.
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        if(attachment != null && !attachment.isEmpty() && !attachment.equalsIgnoreCase("null")
                && !attachment.equalsIgnoreCase("") && !attachment.trim().isEmpty())
        {
            buttonDownloadAttachmentReceivedNotificationDetails.setVisibility(View.VISIBLE);
        }
        else
        {
            buttonDownloadAttachmentReceivedNotificationDetails.setVisibility(View.INVISIBLE);
        }
        buttonReplyReceivedNotificationDetails = findViewById(R.id.buttonReplyReceivedNotificationDetails);
        buttonDownloadAttachmentReceivedNotificationDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog gates the download: Cancel has a null listener and only
                // dismisses, and only OK starts the background thread.
                new android.support.v7.app.AlertDialog.Builder(
                        ReceivedNotificationDetailsActivity.this,R.style.AppCompatAlertDialogStyle)
                        .setTitle("Alert")
                        .setMessage("Are sure do you want to download attachment")
                        .setNegativeButton("Cancel", null)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Network I/O cannot run on Android's main thread without a
                                // NetworkOnMainThreadException, so the download runs on a fresh
                                // thread. Every toast it shows is posted back through
                                // runOnUiThread.
                                Thread thread = new Thread(new Runnable(){
                                    @Override
                                    public void run() {
                                        try {
                                            Log.d("FileDownload", "\t1\t");
                                            File sdcard = Environment.getExternalStorageDirectory();
                                            Log.d("FileDownload", "\t2\t");
                                            String folderName = getResources().getString(R.string.app_name);
                                            // Files go to the external storage root plus the
                                            // app_name string. The mkdirs result is not checked;
                                            // if the folder cannot be made, the FileOutputStream
                                            // below throws and the catch block reports the error.
                                            File dir = new File(sdcard.getAbsolutePath() +"/"+folderName);
                                            Log.d("FileDownload", "\t3\t");
                                                if(!dir.exists())
                                                {
                                                    dir.mkdirs();
                                                }
                                            // Encodes spaces so the URL is accepted by the
                                            // connection. The result is written back to the field,
                                            // and repeating the call on a later download changes
                                            // nothing, because no spaces remain.
                                            attachment = attachment.replaceAll(" ", "%20");
                                            Log.d("FileDownload", "\t4\t");
                                            URL url = new URL(attachment);
                                            Log.d("FileDownload", "\t5\t");
                                            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                                            Log.d("FileDownload", "\t6\t");
                                            urlConnection.setRequestMethod("GET");
                                            Log.d("FileDownload", "\t7\t");
                                            urlConnection.setDoOutput(false);
                                            Log.d("FileDownload", "\t8\t");
                                            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                            Log.d("FileDownload", "\t9\t");
                                            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
                                            urlConnection.setRequestProperty("Accept","*/*");
                                            urlConnection.connect();
                                            Log.d("FileDownload", "\t10\t");
                                            url_stringified = url.toString().replaceAll(".*/", "");
                                            Log.d("FileDownload", "\t11\t");
                                            Log.d("url_stringified", url_stringified);
                                            Log.d("FileDownload", "\t12\t");
                                            final File file = new File(dir, url_stringified );
                                            Log.d("FileDownload", "\t13\t");

                                            // A toast must be made on the UI thread, so it is
                                            // posted there while this thread goes on downloading.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(ReceivedNotificationDetailsActivity.this, url_stringified + "   " + "File Download Started", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            // The output file is created, or truncated, before the
                                            // response code is known. This is why the error branch
                                            // below must close and delete it.
                                            FileOutputStream fileOutput = new FileOutputStream(file);
                                            Log.d("FileDownload", "\t14\t");
                                            // getResponseCode blocks until the response headers
                                            // arrive, so the status is known before any body is
                                            // read.
                                            int status = urlConnection.getResponseCode();
                                            Log.d("FileDownload", "\t14-a\t");
                                            InputStream inputStream;
                                            Log.d("FileDownload", "\t14-b\t");
                                            Log.d("FileDownload", "\t14-c\t");
                                            // For status 400 and above HttpURLConnection offers
                                            // only the error stream, and getInputStream would
                                            // throw. Such an answer is no attachment: the empty
                                            // file is removed and the download reported failed.
                                            if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
                                                Log.d("FileDownload", "\t14-d\t");
                                                fileOutput.close();
                                                file.delete();
                                                urlConnection.disconnect();
                                                throw new IOException("HTTP " + status);
                                            }
                                            else {
                                                inputStream = urlConnection.getInputStream();
                                                Log.d("FileDownload", "\t14-e\t");
                                            }
                                            byte[] buffer = new byte[1024];
                                            int bufferLength = 0;
                                            Log.d("FileDownload", "\t16\t");
                                            Log.d("FileDownload", "\t17\t");
                                            // Copies the body in 1024-byte chunks. read returns -1
                                            // at end of stream, which ends the loop; with a
                                            // non-empty buffer it never returns 0.
                                            while ((bufferLength = inputStream.read(buffer)) > 0) {
                                                fileOutput.write(buffer, 0, bufferLength);
                                                Log.d("FileDownload", "\t18\t");
                                            }
                                            fileOutput.close();
                                            inputStream.close();
                                            urlConnection.disconnect();
                                            Log.d("FileDownload", "\t19\t");
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(ReceivedNotificationDetailsActivity.this, url_stringified+"   "+"File Download Finished", Toast.LENGTH_SHORT).show();
                                                }
                                            });

                                            Log.d("FileDownload", "\t20\t");
                                            MimeTypeMap myMime = MimeTypeMap.getSingleton();
                                            Intent newIntent = new Intent(Intent.ACTION_VIEW);
                                            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
                                            String mimetype = myMime.getMimeTypeFromExtension(extension);
                                            if (mimetype == null) {
                                                mimetype = "*/*";
                                            }
                                            // Lets the receiving viewer read the content URI built
                                            // below without holding storage permission itself.
                                            newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            Uri uri;
                                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                                uri = Uri.fromFile(file);
                                            }
                                            else
                                            {
                                                uri = FileProvider.getUriForFile(getApplicationContext(), "com.cyverix.smartsecurityguard.provider", file);
                                            }
                                            newIntent.setDataAndType(uri,mimetype);
                                            // If no installed app handles this type, startActivity
                                            // throws ActivityNotFoundException, which lands in the
                                            // catch below like any download failure.
                                            startActivity(newIntent);
                                        } catch (Exception e) {
                                            Log.d("FileDownload", "\t21\t");
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(ReceivedNotificationDetailsActivity.this, url_stringified+"   "+"File Download Error And Cannot be Opened", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            e.printStackTrace();
                                        }

                                    }
                                });

                                thread.start();
                                        }

                        })

                        .show();
            }
        });

        buttonReplyReceivedNotificationDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Send read report to server
        sendReadReport();

    }

    /**
     * Posts {"notification_id": id} to the read-receipt endpoint. The response body is ignored and
     * errors are only logged, so the screen behaves the same whether or not the report succeeds.
     * onCreate calls this each time it runs, so recreating the activity, for example on rotation,
     * sends the report again.
     */
    private void sendReadReport()
    {
        String tag_string_req = "req_logout";
        Map<String, String> params = new HashMap<String, String>();
        params.put("notification_id", id);
        // With a non-null body and no explicit method, Volley's JsonObjectRequest sends a POST.
        com.android.volley.toolbox.JsonObjectRequest jsonObjReq = new com.android.volley.toolbox.JsonObjectRequest(
                AppConfig.URL_RECEIVED_NOTIFICATIONS_READ_RECEIPT, new JSONObject(params),
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("LogOutVolleyError", error.toString());

            }
        }) {
            // Declares the body as JSON in UTF-8 in the request's Content-Type header.
            @Override
            public String getBodyContentType()
            {
                return "application/json; charset=utf-8";
            }
        };


        // Adding request to request queue
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        // The line before this one clears the whole shared Volley cache, not only this request's
        // entry, before the request is queued under its tag.
        ApplicationController.getInstance().addToRequestQueue(jsonObjReq, tag_string_req);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
}
