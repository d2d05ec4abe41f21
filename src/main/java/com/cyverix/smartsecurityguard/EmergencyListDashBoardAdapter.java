/*
 * Shows a list of contacts as cards in a RecyclerView, each with the contact's name and number,
 * and lets the user search it, call a contact or send one a text. Two list fields are shared by
 * every method: the full list, which the search filter and clear() read, and the displayed list,
 * which binding, the row count and all click handlers read by position. A tap on a row's call icon
 * opens a confirmation dialog. Confirming starts SystemService, places the call and writes an
 * outgoing row to the local SQLite call log through SQLiteHandler. The message dialog sends an SMS
 * through SmsManager and then stores it in the local SMS log.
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
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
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

public class EmergencyListDashBoardAdapter extends RecyclerView.Adapter<EmergencyListDashBoardAdapter.ViewHolder>
        implements Filterable {

    /**
     * Full, unfiltered list. The constructor stores the caller's list object itself, not a copy,
     * so clear() also empties the list the caller holds.
     */
    private List<CallingListPOJO> mListItem;
    /**
     * List that rows are drawn from. It is the same object as mListItem until a filter publishes a
     * subset. Every position used in binding, counting and the click handlers indexes into this
     * list.
     */
    private List<CallingListPOJO> mListItem2;
    Context context;

    private SQLiteHandler db;
    private SessionManager session;
    private ImageLoader imageLoader;

    /**
     * Both list fields end up pointing at the same list, so the full list is shown until a search
     * runs. The database and session helpers are created after the list is set up.
     */
    public EmergencyListDashBoardAdapter(Context context, List<CallingListPOJO> mListItem) {
        this.context = context;
        if (this.mListItem == null) {
            this.mListItem = mListItem;
            mListItem2 = mListItem;
            notifyItemChanged(0, mListItem2.size());
        } else {
            final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return EmergencyListDashBoardAdapter.this.mListItem.size();
                }

                @Override
                public int getNewListSize() {
                    return mListItem.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

                    return EmergencyListDashBoardAdapter.this.mListItem.get(oldItemPosition).getCall_name() ==
                            mListItem.get(newItemPosition).getCall_name();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

                    CallingListPOJO oldItem = EmergencyListDashBoardAdapter.this.mListItem.get(oldItemPosition);
                    CallingListPOJO newItem = mListItem.get(newItemPosition);
                    return oldItem.getCall_name() == newItem.getCall_name();

                }
            });

            this.mListItem = mListItem;
            this.mListItem2 = mListItem;
            result.dispatchUpdatesTo(this);
        }

        // Both helpers get the application context, not the context passed in. That passed context
        // is still used for inflating views, dialogs and starting activities.
        this.db = new SQLiteHandler(context.getApplicationContext());
        this.session = new SessionManager(context.getApplicationContext());

    }

    @Override
    public Filter getFilter() {
        // Per the android.widget.Filter contract, performFiltering runs on a worker thread and
        // publishResults runs on the UI thread. Each query is always matched against the full
        // list, never against the previous result, so shortening a query widens the results again.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                List<CallingListPOJO> results;

                // An empty query returns the full list object itself, so publishing it makes the
                // displayed list and the full list the same object again.
                if (charString.isEmpty()) {

                    results = mListItem;
                } else {

                    List<CallingListPOJO> filteredList = new ArrayList<>();

                    for (CallingListPOJO item : mListItem) {

                        // The match ignores case and spaces and looks for a substring. For
                        // example, the query "Jo hn" becomes "john", and the name "John Smith"
                        // becomes "johnsmith", which contains "john", so that item is kept.
                        if (item.getCall_name().toLowerCase().replaceAll(" ", "").contains(charString.toLowerCase()
                                .replaceAll(" ", ""))) {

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
                // The whole displayed list is replaced and no per-item diff is computed, so every
                // visible row is rebound.
                mListItem2 = (ArrayList<CallingListPOJO>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }


    /**
     * Empties the full list in place and shows it again in place of any filtered list.
     */
    public void clear() {
        mListItem.clear();
        // Reassigning the displayed list matters: without it, an earlier filtered subset would
        // still be shown after the full list is emptied.
        mListItem2 = mListItem;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so layout params are resolved, and attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.card, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The name and the number are shown on two lines of one text view.
        holder.textViewCallingListName.setText(mListItem2.get(position).getCall_name() + "\n" + mListItem2
                .get(position).getCall_number());
        // Every card gets the same green background. The priority button and the message icon are
        // hidden, so of the three icon views only the call icon can receive taps.
        holder.cardViewCallingList.setCardBackgroundColor(context.getResources().getColor(R.color.material_green));
        holder.textViewCallingPriority.setVisibility(View.GONE);
        holder.textViewMessageIcon.setVisibility(View.GONE);


        // Each handler below keeps the position given at bind time and looks the item up in
        // mListItem2 only when it is tapped.
        holder.textViewCallingPriority.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Opens the history screen for this contact, passing its id, its name and the
                // logged-in user's id as extras.
                Intent i = new Intent(context, CallingHistoryForIDActivity.class);
                i.putExtra("calling_list_id", mListItem2.get(position).getId());
                i.putExtra("calling_list_name", mListItem2.get(position).getCall_name());
                i.putExtra("emp_id", db.getLoggedinUserId());
                context.startActivity(i);

            }
        });
        holder.textViewCallIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // No call is placed here. The call happens only after the user confirms in
                // showDialog.
                showDialog(mListItem2.get(position).getId(), mListItem2.get(position).getCall_name(),
                        mListItem2.get(position).getCall_number());
            }
        });
        holder.textViewMessageIcon.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                // inflate the message input view
                LayoutInflater li = LayoutInflater.from(context);
                // The view is inflated with a null parent because it becomes the dialog's content
                // view rather than part of the list.
                View promptsView = li.inflate(R.layout.custom_message_dialog, null);

                final EditText subEditText = promptsView.findViewById(R.id.dialogEditText);


                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        context);

                alertDialog.setTitle("Send Message to");
                alertDialog.setMessage(mListItem2.get(position).getCall_name());
                alertDialog.setView(promptsView);

                alertDialog.create();

                alertDialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // sendMultipartTextMessage gets no sent or delivery intents, so the
                                // toast only confirms that the message was handed to SmsManager. The
                                // local log is written only if that call returns; on any exception
                                // nothing is saved and the dialog still closes.
                                try {
                                    SmsManager smsManager = SmsManager.getDefault();
                                    // divideMessage splits the typed text into parts that each fit
                                    // in one SMS, so long text is sent as a single multipart
                                    // message to the contact's number.
                                    smsManager.sendMultipartTextMessage(mListItem2.get(position).getCall_number(), null, smsManager.divideMessage(subEditText
                                            .getText().toString()), null, null);
                                    Toast.makeText(context, "Message Sent", Toast.LENGTH_LONG).show();
                                    String message_sent_at = currentDateTime();
                                    String employee_id = db.getLoggedinUserId();
                                    String message_sent_to_id = mListItem2.get(position).getId();
                                    String message_sent_to_name = mListItem2.get(position).getCall_name();
                                    String message_sent_to_number = mListItem2.get(position).getCall_number();
                                    String mounted_sim_number = db.getMountedSIMNumber();
                                    String message = subEditText.getText().toString();
                                    String message_type = "OUTGOING";
                                    // The same timestamp fills both time fields of the log row.
                                    db.addSMSLog(employee_id, message_sent_to_id, message_sent_to_name, message_sent_to_number,
                                            mounted_sim_number, message, message_type, message_sent_at, message_sent_at, "0");
                                    Log.d("Calling_List_Adapter", "Message Saved to SQLITE Table");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }


                                dialog.cancel();

                            }
                        });
                alertDialog.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.cancel();
                            }
                        });

                alertDialog.show();

            }
        });

        // Scales each row from zero to full size around its centre over 300 ms. It runs on every
        // bind, so rows also animate when they are recycled during scrolling.
        ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setDuration(300);
        holder.itemView.startAnimation(anim);
    }

    /**
     * Asks the user to confirm calling a contact. On yes, it starts SystemService, places the call
     * and writes an outgoing call-log row. On no, nothing happens.
     */
    public void showDialog(String id, String name, String number) {
        AlertDialog.Builder dialog;
        // The app's dialog style is applied only on API 21 and higher. Older versions get the
        // default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        } else {
            dialog = new AlertDialog.Builder(context);
        }
        dialog.setTitle("Call")
                .setMessage("Are you sure you want to call " + name + " ?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String dial = "tel:" + number;

                        // The service is started before the call activity, so it is already
                        // requested by the time the call begins.
                        Intent i = new Intent(context, SystemService.class);
                        context.startService(i);
                        // ACTION_CALL dials directly without showing the dialer first and needs
                        // the CALL_PHONE permission. Only the database insert below is inside the
                        // try, so if this line throws, no log row is written.
                        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));

                        String emp_id = db.getLoggedinUserId();
                        // Fields that are not known when the call starts are filled with empty
                        // strings. The numeric flags are passed as "0".
                        String calling_id = "";
                        String call_log_name = name;
                        String call_log_in_out_caller_no_ = number;
                        String call_log_mounted_sim_no = db.getMountedSIMNumber();
                        String call_log_type = "OUTGOING";
                        String call_log_date_time = currentDateTime();
                        String call_duration = "";
                        String call_log_acknowledgement = "";
                        String call_recording_file_name = "";
                        String record_created_date = currentDateTime();

                        // The device's ANDROID_ID gets a random alphanumeric suffix from
                        // AppConfig, so repeated calls from one device produce values that differ
                        // in the random part.
                        String RandomVal = AppConfig.getRandomAlphanumericString();
                        String android_id = Settings.Secure.getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);

                        android_id = android_id + "_" + RandomVal;
                        try {
                            // The shared static flag is set before the insert and stays true even
                            // if the insert throws.
                            AppConfig.EXTERNAL_CALL = true;
                            db.addCallLog(emp_id, calling_id, call_log_name, call_log_in_out_caller_no_, android_id,
                                    call_log_mounted_sim_no, call_log_type, call_log_date_time, call_duration,
                                    "0", call_log_acknowledgement, call_recording_file_name, record_created_date,
                                    "0", "0");
                            Log.d("ExceptionINsert", "Inerted");
                        } catch (Exception e) {
                            Log.d("ExceptionINsert", String.valueOf(e.getMessage()));
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })

                .show();
    }

    @Override
    public int getItemCount() {
        // The count comes from the displayed list, so a filtered subset shrinks the list. It is
        // zero when the full list is null.
        return (mListItem != null ? mListItem2.size() : 0);
    }

    /**
     * Gives the current time in the default time zone on a 24-hour clock (hour 14, not 02),
     * formatted as yyyy-MM-dd HH:mm:ss. A new formatter is made on each call, so no
     * SimpleDateFormat instance is shared between threads.
     */
    private String currentDateTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    private String formatDate(String dateString) {
        String s = "";
        try {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date d;
            d = sd.parse(dateString);
            SimpleDateFormat sd1 = new SimpleDateFormat("dd-MMM-yyyy,hh:mm aa");
            s = sd1.format(d);
        } catch (Exception e) {

        }
        return s;

    }

    private void turnOffScreen() {
        try {
            // turn off screen
            Class<?> c = Class.forName("android.os.PowerManager");
            PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals("goToSleep")) {
                    m.setAccessible(true);
                    if (m.getParameterTypes().length == 1)
                        m.invoke(mPowerManager, SystemClock.uptimeMillis() - 2);
                }
            }
        } catch (Exception e) {
            // fail somehow
        }
    }

    /**
     * Looks up the card's views once per holder so that binding only sets text, visibility and
     * listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardViewCallingList;
        public TextView textViewCallingListName, textViewCallIcon, textViewMessageIcon,
                textViewCallingTimeDate;
        public NetworkImageView imageViewCallingList;
        public Button textViewCallingPriority;

        Typeface typeFace;

        public ViewHolder(View view) {
            super(view);
            // The icon font is loaded from assets each time a holder is created. The call icon,
            // message icon and priority button render their text with it.
            typeFace = Typeface.createFromAsset(view.getContext().getAssets(), "fontawesome-webfont.ttf");
            cardViewCallingList = view.findViewById(R.id.cardViewEnquiryList);
            imageViewCallingList = view.findViewById(R.id.imageViewCallingListCardView);
            textViewCallingListName = view.findViewById(R.id.textViewCallingListCardViewName);
            textViewCallIcon = view.findViewById(R.id.textViewCallerIcon);
            textViewCallIcon.setTypeface(typeFace);
            textViewMessageIcon = view.findViewById(R.id.textViewMessageIcon);
            textViewMessageIcon.setTypeface(typeFace);
            textViewCallingTimeDate = view.findViewById(R.id.textViewCallingTimeDate);
            textViewCallingPriority = view.findViewById(R.id.textViewCallingPriority);
            textViewCallingPriority.setTypeface(typeFace);

        }
    }
}
