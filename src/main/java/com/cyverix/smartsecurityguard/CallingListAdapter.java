/*
 * Shows each CallingListPOJO as a card and turns the card's controls into actions on that entry.
 * onBindViewHolder reads the item at the bound position, fills in its name and reformatted calling
 * time, and colors the card by priority. It then attaches three listeners that capture that item:
 * the priority button opens the entry's call history, the call icon places a call and writes an
 * outgoing call log row, and the message icon sends an SMS from a dialog and writes an SMS log
 * row. Both logs go through the shared SQLiteHandler, which also supplies the logged-in employee
 * id and the mounted SIM number.
 */
package com.cyverix.smartsecurityguard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CallingListAdapter extends RecyclerView.Adapter<CallingListAdapter.ViewHolder> {
    /**
     * The caller's own list object, not a copy; changes made to it outside the adapter appear on
     * screen only after a notify call.
     */
    private List<CallingListPOJO> mListItem;
    Context context;
    private ImageLoader imageLoader;
    private SessionManager session;
    private SQLiteHandler db;


    //Constructor
    public CallingListAdapter(Context context, List<CallingListPOJO> listItems) {
        this.context = context;
        mListItem = listItems;
        // The database and session handlers get the application context. context itself is still
        // used for inflating views, building dialogs and starting activities.
        db = new SQLiteHandler(context.getApplicationContext());
        session = new SessionManager(context.getApplicationContext());

    }

    /**
     * Empties the shared list in place, so the caller's reference becomes empty too, then redraws
     * every card.
     */
    public void clear() {
        mListItem.clear();
        notifyDataSetChanged();
    }





    /**
     * Inflates against parent so the card's layout params apply, with attachToRoot false because
     * RecyclerView attaches the view itself.
     */
    @Override
    public CallingListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //to display card view
        View v = LayoutInflater.from(context).
                inflate(R.layout.card_view_calling_list_layout, parent, false);


        CallingListAdapter.ViewHolder viewHolder = new CallingListAdapter.ViewHolder(v);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final CallingListAdapter.ViewHolder holder, int position) {
        // Final so the click listeners below act on the item bound now, not on whatever this
        // position holds later.
        final CallingListPOJO listPOJO = mListItem.get(position);


        Log.d("onBindViewHolder", listPOJO.toString());

        holder.textViewCallingListName.setText("Call    :  "+listPOJO.getCall_name());

        holder.textViewCallingTimeDate.setText("Calling Time    :  " + formatDate(listPOJO.getCalling_time()));

        // Priority "1", "2" and "3" map to the red, blue and green gradients; any other value sets
        // no background, so the card keeps the one it already has.
        if (listPOJO.getPriority().equalsIgnoreCase("1"))
            holder.cardViewCallingList.setBackgroundResource(R.drawable.gradient_red);
        else if (listPOJO.getPriority().equalsIgnoreCase("2"))
            holder.cardViewCallingList.setBackgroundResource(R.drawable.gradient_blue);
        else if (listPOJO.getPriority().equalsIgnoreCase("3"))
            holder.cardViewCallingList.setBackgroundResource(R.drawable.gradient_green);

        holder.textViewCallingPriority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the history screen for this entry, passing its id, its name and the
                // logged-in employee id as extras.
                Intent i = new Intent(context, CallingHistoryForIDActivity.class);
                i.putExtra("calling_list_id", listPOJO.getId());
                i.putExtra("calling_list_name", listPOJO.getCall_name());
                i.putExtra("emp_id",db.getLoggedinUserId());

                context.startActivity(i);
            }
        });

        holder.textViewCallIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry's name and calling time go to the database before the call starts, and
                // ACTION_CALL dials at once instead of opening the dialer.
                String uri = "tel:" + listPOJO.getCall_number();
                db.add_name_calling_time_calling_list(listPOJO.getCall_name(),listPOJO.getCalling_time());
                context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(uri)));

                String emp_id = db.getLoggedinUserId();
                String calling_id = listPOJO.getId();
                String call_log_name = listPOJO.getCall_name();
                String call_log_in_out_caller_no_ = listPOJO.getCall_number();
                String call_log_mounted_sim_no = db.getMountedSIMNumber();
                // The row is written when the call is started, so the type is fixed as outgoing
                // and the duration, acknowledgement and recording name start empty.
                String call_log_type = "OUTGOING";
                String call_log_date_time = currentDateTime();
                String call_duration = "";
                String call_log_acknowledgement = "";
                String call_recording_file_name = "";
                String record_created_date = currentDateTime();
                // The log key joins the device's ANDROID_ID and a random string with "_", which
                // ties each row to this device.
                String randomNumber = AppConfig.getRandomAlphanumericString();
                String uuid = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                randomNumber = uuid+"_"+randomNumber;

                // EXTERNAL_CALL is set false before the insert, so it stays false even if
                // addCallLog throws; the exception is only printed, and the call placed above goes
                // ahead either way.
                try {
                    AppConfig.EXTERNAL_CALL=false;
                    db.addCallLog(emp_id, calling_id, call_log_name, call_log_in_out_caller_no_, randomNumber, call_log_mounted_sim_no, call_log_type, call_log_date_time, call_duration, "0", call_log_acknowledgement, call_recording_file_name, record_created_date, "0","0");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        holder.textViewMessageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Inflated with no parent because the dialog supplies its own container for the
                // view.
                LayoutInflater inflater = LayoutInflater.from(context);
                View subView = inflater.inflate(R.layout.custom_message_dialog, null);
                final EditText subEditText = subView.findViewById(R.id.dialogEditText);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                alertDialogBuilder.setTitle("Send Message to");
                // The entry's name appears as the dialog message under the fixed title.
                alertDialogBuilder.setMessage(listPOJO.getCall_name());
                alertDialogBuilder.setView(subView);
                alertDialogBuilder.create();

                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try{

                            // With null sent and delivery intents no result is reported, so
                            // "Message Sent" only means SmsManager accepted the request. An empty
                            // message makes sendMultipartTextMessage throw, which skips both the
                            // toast and the log entry.
                            SmsManager smsManager = SmsManager.getDefault();
                            smsManager.sendMultipartTextMessage(listPOJO.getCall_number(), null, smsManager.divideMessage(subEditText.getText().toString()), null, null);
                            Toast.makeText(context, "Message Sent", Toast.LENGTH_LONG).show();

                            // One timestamp fills both date arguments of the SMS row, which stores
                            // the text the user typed and the type "OUTGOING".
                            String currentDateTime = currentDateTime();
                            String employee_id = db.getLoggedinUserId();
                            String message_sent_to_id = listPOJO.getId();
                            String message_sent_to_name = listPOJO.getCall_name();
                            String message_sent_to_number = listPOJO.getCall_number();
                            String mounted_sim_number = db.getMountedSIMNumber();

                            db.addSMSLog(employee_id,message_sent_to_id,message_sent_to_name,message_sent_to_number,mounted_sim_number,subEditText.getText().toString(),"OUTGOING",currentDateTime,currentDateTime,"0");


                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }

                        // Reached after a send or a caught exception, so pressing OK closes the
                        // dialog in both cases.
                        dialog.cancel();
                    }
                });

                alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                alertDialogBuilder.show();

            }
        });




        // Scales the card from zero to full size around its center over 300 ms, and it runs on
        // every bind, so recycled cards grow in again as they scroll into view.
        ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setDuration(300);
        holder.itemView.startAnimation(anim);
    }


    @Override
    public int getItemCount() {
        return mListItem.size();
    }


    /**
     * Current device time in the default time zone as "yyyy-MM-dd HH:mm:ss", the same form
     * formatDate parses.
     */
    private String currentDateTime(){

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());

        return formattedDate;
    }

    /**
     * Reformats a "yyyy-MM-dd HH:mm:ss" string as "dd-MMM-yyyy,hh:mm aa" with an AM/PM marker. A
     * null or unparseable input returns "" and the card shows only the label.
     */
    private String formatDate(String dateString) {
        String s = "";
        try {

            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sd.parse(dateString);
            // No Locale is given, so the month abbreviation and the AM/PM marker follow the device
            // locale.
            SimpleDateFormat sd1 = new SimpleDateFormat("dd-MMM-yyyy,hh:mm aa");
            s = sd1.format(d);

        } catch (Exception e) {

        }

        return s;

    }


    /**
     * Looks up each card's views once, so binding only has to set text, backgrounds and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        Typeface typeFace;

        //to cache views for recycling

        public CardView cardViewCallingList;
        public NetworkImageView imageViewCallingList;
        public TextView textViewCallingListName, textViewCallingTimeDate, textViewCallIcon, textViewMessageIcon;
        public Button textViewCallingPriority;

        public ViewHolder(View v) {
            super(v);


            // The icon font is loaded from assets for each holder created, and it makes the text
            // of the call icon, the message icon and the priority button draw as glyphs.
            typeFace= Typeface.createFromAsset(v.getContext().getAssets(), "fontawesome-webfont.ttf");

            cardViewCallingList = v.findViewById(R.id.cardViewEnquiryList);
            imageViewCallingList = v.findViewById(R.id.imageViewCallingListCardView);
            textViewCallingListName = v.findViewById(R.id.textViewCallingListCardViewName);

            textViewCallIcon = v.findViewById(R.id.textViewCallerIcon);
            textViewCallIcon.setTypeface(typeFace);

            textViewMessageIcon = v.findViewById(R.id.textViewMessageIcon);
            textViewMessageIcon.setTypeface(typeFace);

            textViewCallingTimeDate = v.findViewById(R.id.textViewCallingTimeDate);
            textViewCallingPriority = v.findViewById(R.id.textViewCallingPriority);
            textViewCallingPriority.setTypeface(typeFace);
        }
    }





}
