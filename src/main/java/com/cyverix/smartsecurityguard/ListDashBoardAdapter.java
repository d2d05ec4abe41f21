/*
 * A RecyclerView adapter that shows a list of contacts as cards, filters them by name, and from
 * each card opens the contact's history, places a call or sends an SMS. It holds two references:
 * the full list given to the constructor, and the list currently shown, which the filter replaces.
 * Binding and the click handlers read the shown list, while filtering always searches the full
 * list. Calls and messages are recorded through the SQLite handler, using the logged-in user's id
 * and the mounted SIM number.
 */
package com.cyverix.smartsecurityguard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements Filterable so that a search box can narrow the cards; getFilter builds a new Filter
 * on each call, but every Filter writes to the same shown list.
 */
public class ListDashBoardAdapter extends RecyclerView.Adapter<ListDashBoardAdapter.ViewHolder> implements Filterable {
    /**
     * The full, unfiltered list: the filter searches it and clear() empties it. It is the caller's
     * list object, not a copy.
     */
    private List<CallingListPOJO> mListItem;
    /**
     * The list actually displayed. Binding, the click handlers and getItemCount all index into
     * this list, so any position refers to this list and not to mListItem.
     */
    private List<CallingListPOJO> mListItem2;
    Context context;
    //Volley Image Loader
    private ImageLoader imageLoader;
    private SQLiteHandler db;
    private SessionManager session;

    /**
     * Keeps the caller's list as both the full and the shown list, then creates its own database
     * and session helpers from the application context.
     */
    public ListDashBoardAdapter(Context context,List<CallingListPOJO> listItem) {
        this.context=context;
        // Fields start null in a new object, so a freshly built adapter takes this branch and
        // points both references at the same list.
        if (mListItem==null) {
            mListItem = listItem;
            mListItem2=listItem;
            notifyItemChanged(0, mListItem2.size());
        } else {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return mListItem.size();
                }
                @Override
                public int getNewListSize() {
                    return listItem.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition)
                {
                    return mListItem.get(oldItemPosition).getCall_name()
                            ==
                            listItem.get(newItemPosition).getCall_name();
                }
                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    CallingListPOJO oldItem = mListItem.get(oldItemPosition);
                    CallingListPOJO newItem = listItem.get(newItemPosition);
                    return oldItem.getCall_name()
                            == newItem.getCall_name();
                }
            });
            mListItem = listItem;
            mListItem2=listItem;
            diffResult.dispatchUpdatesTo(this);
        }
        db = new SQLiteHandler(context.getApplicationContext());
        // session manager
        session = new SessionManager(context.getApplicationContext());
    }
    /**
     * Filter runs performFiltering on a worker thread and then publishResults on the main thread,
     * so the shown list and the notify call change only on the main thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // The query is turned into a String here, so the matching below works with plain
                // String methods.
                String charString = charSequence.toString();
                List<CallingListPOJO> results;
                // An empty query returns the full list itself, which clears any earlier filter.
                if (charString.isEmpty()) {
                    results = mListItem;
                } else {
                    List<CallingListPOJO> filteredList = new ArrayList<>();
                    for (CallingListPOJO item : mListItem) {
                        // Matching ignores case and spaces on both sides. For example, the query
                        // "jo hn" becomes "john", which is contained in "johnsmith", the form of
                        // the name "John Smith", so that item is kept.
                        if (item.getCall_name().toLowerCase().
                                replaceAll(" ", "").
                                contains(charString.toLowerCase().replaceAll(" ", ""))) {
                            filteredList.add(item);
                        }
                    }
                    results = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Only the shown list is replaced; mListItem stays whole, so the next query still
                // searches every item.
                mListItem2 = (ArrayList<CallingListPOJO>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    /**
     * This empties the list the caller passed in, since the adapter keeps that list itself rather
     * than a copy, and shows that list again in place of any filtered one.
     */
    public void clear() {
        mListItem.clear();
        mListItem2 = mListItem;
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_view_calling_list_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The name comes from the shown list at this position, so after a filter the cards show
        // only the matching items.
        holder.textViewCallingListName.setText(mListItem2.get(position).getCall_name());
        holder.cardViewCallingList.setCardBackgroundColor(context.getResources().getColor(R.color.high));
        holder.cardViewCallingList.setBackgroundResource(R.drawable.gradient_red);
        // The priority button opens the history screen. It passes the item's id and name plus the
        // logged-in employee id as extras.
        holder.textViewCallingPriority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (context, CallingHistoryForIDActivity.class);
                intent.putExtra("calling_list_id",  mListItem2.get(position).getId());
                intent.putExtra("calling_list_name",  mListItem2.get(position).getCall_name());

                // EmpID
                intent.putExtra("emp_id", db.getLoggedinUserId());
                // Starting New Activity
                context.startActivity(intent);

            }
        });
        // The click handlers capture the bound position and look up the item in the shown list
        // only when they are tapped.
        holder.textViewCallIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(mListItem2.get(position).getId(), mListItem2.get(position).getCall_name(), mListItem2.get(position).getCall_number());
            }
        });
        //SMS Icon
        holder.textViewMessageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a dialog with a text field for the message, and shows the contact's name
                // as the dialog message.
                View subView = LayoutInflater.from(context).inflate(R.layout.custom_message_dialog, null);
                final EditText subEditText = subView.findViewById(R.id.dialogEditText);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Send Message to");
                builder.setMessage(mListItem2.get(position).getCall_name());
                builder.setView(subView);
                builder.create();
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try{
                            SmsManager smsManager = SmsManager.getDefault();
                            // divideMessage splits text that is too long for one SMS into parts,
                            // and the parts are sent as one multipart message. No sent or delivery
                            // intents are passed.
                            smsManager.sendMultipartTextMessage(mListItem2.get(position).getCall_number(), null, smsManager.divideMessage(subEditText.getText().toString()), null, null);
                            Toast.makeText(context, "Message Sent",Toast.LENGTH_LONG).show();
                            // The send time is used for both the schedule time and the created
                            // time of the log row.
                            String created_date_time = currentDateTime();
                            String employee_id = db.getLoggedinUserId();
                            String message_sent_to_id = mListItem2.get(position).getId();
                            String message_sent_to_name = mListItem2.get(position).getCall_name();
                            String message_sent_to_number = mListItem2.get(position).getCall_number();
                            String mounted_sim_number = db.getMountedSIMNumber();
                            String message_to_be_sent = subEditText.getText().toString();
                            String incoming_outgoing = "OUTGOING";
                            String schedule_time = created_date_time;
                            String message_created_date = created_date_time;
                            // An acknowledgement of "0" marks the new SMS log row as not yet
                            // acknowledged.
                            String message_log_acknowledgement = "0";
                            //Store Message In SQLite
                            db.addSMSLog(employee_id, message_sent_to_id, message_sent_to_name, message_sent_to_number, mounted_sim_number,
                                    message_to_be_sent, incoming_outgoing, schedule_time,
                                    message_created_date, message_log_acknowledgement);
                            Log.d("Calling_List_Adapter", "Message Saved to SQLITE Table");
                        }catch(Exception ex){
                            // A failure either in sending or in writing the log is only printed.
                            // The dialog below still closes in both cases.
                            ex.printStackTrace();
                        }
                        // The dialog is cancelled after the try block so it closes whether or not
                        // sending worked.
                        dialog.cancel();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Asks the user to confirm, then dials the number, starts SystemService and writes a call log
     * row. The id, name and number are passed in as values, so the dialog does not read the list
     * again.
     */
    public void showDialog(final String callingId, final String callName, final String callNumber) {
        AlertDialog.Builder builder;
        // On Lollipop and later the dialog uses the app's AppCompat dialog style; older versions
        // get the default theme.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle("Call")
                .setMessage("Are you sure you want to call " + callName + " ?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String dial = "tel:" + callNumber;
                        // Adding Number,Name and Time to Calling List
                        db.add_name_calling_time_calling_list(callName,"");
                        Intent intentService=new Intent(context, SystemService.class);
                        // SystemService is started just before the call activity is launched.
                        context.startService(intentService);
                        // ACTION_CALL dials the number straight away instead of opening the dialer
                        // for the user to confirm.
                        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
                        //Adding to Call Log
                        // EmpID
                        String employee_id = db.getLoggedinUserId();
                        // Calling List ID
                        String calling_list_id = callingId;
                        // Name
                        String call_log_name = callName;
                        //  Mobile No
                        String call_log_number = callNumber;
                        // Random Code call_log_code
                        String call_log_code = AppConfig.getRandomAlphanumericString();
                        String deviceid = Settings.Secure.getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        // The call log code joins the device's ANDROID_ID and the random string
                        // with an underscore, so codes made on different devices carry the device
                        // they came from.
                        call_log_code = deviceid+"_"+call_log_code;
                        //Mounted SIM Number
                        String mounted_sim_number = db.getMountedSIMNumber();
                        //Call Log Type
                        String call_log_type = "OUTGOING";
                        // Date Time
                        String call_log_date = currentDateTime();
                        // Call Duration
                        String call_log_duration = "";
                        // Call Log Acknowledgement
                        String call_log_acknowledgement = "";
                        // Call Log Recorded File Name
                        String call_log_recorded_file_name = "";
                        // Call Log Recorded Date
                        String call_log_recorded_date = currentDateTime();
                        //Call Log Sync Flag
                        String call_log_sync_flag = "0";
                        //Call Log In Out Caller No
                        String call_log_in_out_caller_no_=callNumber;
                        // Call Log Acknowledgement Flag
                        String call_log_ack_done_flag = "0";
                        // Adding Number,Name and Time to SQLite Calling History Table
                        try{
                            // The flag is set to false just before this outgoing call is logged.
                            AppConfig.EXTERNAL_CALL=false;
                            // The arguments must stay in the order addCallLog expects; several of
                            // them are strings of the same kind, so a swap would not fail to
                            // compile.
                            db.addCallLog(employee_id,calling_list_id,call_log_name, call_log_in_out_caller_no_,call_log_code,mounted_sim_number,call_log_type,call_log_date,call_log_duration,call_log_sync_flag,call_log_acknowledgement,call_log_recorded_file_name,call_log_recorded_date,call_log_ack_done_flag,"0");
                            Log.d("ExceptionINsert", "Inerted");
                        }catch(Exception ex){
                            // String.valueOf keeps the log call working when the exception has no
                            // message.
                            Log.d("ExceptionINsert", String.valueOf(ex.getMessage()));
                            ex.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();
    }
    @Override
    public int getItemCount() {
        // The count follows the shown list, so filtering changes how many cards are bound.
        return (null != mListItem ? mListItem2.size() : 0);
    }
    /**
     * Holds the card's views. The call, message and priority views use an icon font, so their text
     * draws as icon glyphs.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewCallingListName,textViewCallingTimeDate,textViewCallIcon,textViewMessageIcon;
        public CardView cardViewCallingList;
        public NetworkImageView imageViewCallingList;
        Typeface typeFace;
        public Button textViewCallingPriority;
        public ViewHolder(View v) {
            super(v);
            // The font is loaded from the assets again each time a holder is created, once per
            // card view that RecyclerView inflates.
            typeFace =Typeface.createFromAsset(v.getContext().getAssets(),"fontawesome-webfont.ttf");
            cardViewCallingList = itemView.findViewById(R.id.cardViewEnquiryList);
            imageViewCallingList = itemView.findViewById(R.id.imageViewCallingListCardView);
            textViewCallingListName = itemView.findViewById(R.id.textViewCallingListCardViewName);
            textViewCallIcon=itemView.findViewById(R.id.textViewCallerIcon);
            textViewCallIcon.setTypeface(typeFace);
            textViewMessageIcon=itemView.findViewById(R.id.textViewMessageIcon);
            textViewMessageIcon.setTypeface(typeFace);
            textViewCallingTimeDate = itemView.findViewById(R.id.textViewCallingTimeDate);
            textViewCallingPriority=itemView.findViewById(R.id.textViewCallingPriority);
            textViewCallingPriority.setTypeface(typeFace);
        }
    }

    /**
     * Formats the current time in the device's default time zone with a 24-hour clock; for
     * example, 2:05:09 PM gives the time part "14:05:09".
     */
    private String currentDateTime(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    private String formatDate(String dateString) {
        String s = "";
        try {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date d = sd.parse(dateString);
            SimpleDateFormat sd1 = new SimpleDateFormat("dd-MMM-yyyy,hh:mm aa");
            s = sd1.format(d);
        } catch (Exception ex) {
        }
        return s;
    }
    private void turnOffScreen(){
        try {
            Class<?> c = Class.forName("android.os.PowerManager");
            PowerManager mPowerManager=(PowerManager)context.getSystemService(Context.POWER_SERVICE);
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals("goToSleep")) {
                    m.setAccessible(true);
                    if (m.getParameterTypes().length == 1) {
                        m.invoke(mPowerManager, SystemClock.uptimeMillis() - 2);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
