package com.cyverix.smartsecurityguard;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Lists SMS log entries. Each row has a reply control that sends an SMS to that entry's number and
 * then records it as an outgoing log row.
 */
public class AdapterSMSLog extends RecyclerView.Adapter<AdapterSMSLog.ViewHolder> {
    Context context;
    private List<POJOSMSLog> mListItem;
    SQLiteHandler db;

    public AdapterSMSLog(Context context, List<POJOSMSLog> mListItem) {
        this.context=context;
        this.mListItem=mListItem;
        // The database handler gets the application context, not the context used for inflating
        // views and dialogs.
        db = new SQLiteHandler(this.context.getApplicationContext());
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardSMSLogInbox;
        Typeface typeFace;
        public TextView textViewNameSMSTitle,textViewNumberSMSTitle,textViewTitleSMSDate,textViewTitleSMSContent,messageRely;
        public TextView textViewSMSName,textViewSMSNumber,textViewSMSDateAndTime,textViewSMSCOntent;
        public ViewHolder(View view) {
            super(view);
            cardSMSLogInbox=view.findViewById(R.id.cardViewSMSLogInbox);
            // The font is used only by the title views and the reply control. The value views keep
            // the layout's font.
            typeFace=Typeface.createFromAsset(view.getContext().getAssets(), "fontawesome-webfont.ttf");
            textViewNameSMSTitle=view.findViewById(R.id.textViewNameSMSTitle);
            textViewNameSMSTitle.setTypeface(typeFace);
            textViewNumberSMSTitle=view.findViewById(R.id.textViewNumberSMSTitle);
            textViewNumberSMSTitle.setTypeface(typeFace);
            textViewTitleSMSDate=view.findViewById(R.id.textViewTitleSMSDate);
            textViewTitleSMSDate.setTypeface(typeFace);
            textViewTitleSMSContent=view.findViewById(R.id.textViewTitleSMSContent);
            textViewTitleSMSContent.setTypeface(typeFace);
            messageRely=view.findViewById(R.id.messageRely);
            messageRely.setTypeface(typeFace);
            textViewSMSName=view.findViewById(R.id.textViewSMSName);
            textViewSMSNumber=view.findViewById(R.id.textViewSMSNumber);
            textViewSMSDateAndTime=view.findViewById(R.id.textViewSMSDate);
            textViewSMSCOntent=view.findViewById(R.id.textViewSMSContent);

        }
    }
    @Override
    public AdapterSMSLog.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.card_view_sms_log_layout,parent,false);
        AdapterSMSLog.ViewHolder viewHolder=new AdapterSMSLog.ViewHolder(view);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(AdapterSMSLog.ViewHolder viewHolder, final int position) {
        // The reply listener keeps the item bound here. If the list changes without a rebind, a
        // reply still goes to this item's number.
        final POJOSMSLog smsLogItem=mListItem.get(position);
            viewHolder.textViewSMSName.setText(smsLogItem.getSmsName());
            viewHolder.textViewSMSNumber.setText(smsLogItem.getSmsNumber());
            viewHolder.textViewSMSDateAndTime.setText(smsLogItem.getSmsDateTime());
            viewHolder.textViewSMSCOntent.setText(smsLogItem.getSmsContent());
        viewHolder.messageRely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View customDialogView = LayoutInflater.from(context)
                        .inflate(R.layout.custom_message_dialog,null);
                final EditText subEditText=customDialogView.findViewById(R.id.dialogEditText);
                AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(context);
                dialogBuilder.setTitle("Send Message to");
                dialogBuilder.setMessage(smsLogItem.getSmsName());
                dialogBuilder.setView(customDialogView);
                dialogBuilder.create();
                dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try{
                            SmsManager smsManager=SmsManager.getDefault();
                            // Sending happens before logging, so a failed send shows no toast and
                            // writes no log row. An empty body makes sendMultipartTextMessage
                            // throw, which is handled the same way.
                            smsManager.sendMultipartTextMessage(smsLogItem.getSmsNumber(),null,smsManager.divideMessage(subEditText.getText().toString()),null,null);
                            Toast.makeText(context, "Message Sent", Toast.LENGTH_LONG).show();
                            String currentDateTime = currentDateTime();
                            String employee_id = db.getLoggedinUserId();
                            String message_sent_to_number = smsLogItem.getSmsNumber();
                            String mounted_sim_num = db.getMountedSIMNumber();
                            // The same timestamp fills both time arguments, so the row's two times
                            // are always equal.
                            db.addSMSLog(employee_id,"",smsLogItem.getSmsName(),message_sent_to_number,mounted_sim_num,subEditText.getText().toString(),"OUTGOING",currentDateTime,currentDateTime,"0");
                            Log.d("Calling_List_Adapter","Message Saved to SQLITE Table");
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        // Runs whether or not the send succeeded.
                        dialog.cancel();
                    }
                });
                dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                dialogBuilder.show();
            }
        }
        );
        // Grows the row from nothing to full size around its centre in 300 ms. This runs on every
        // bind, including recycled rows.
        ScaleAnimation anim = new ScaleAnimation(0.f, 1.f, 0.f, 1.f, Animation.RELATIVE_TO_SELF,.5f, Animation.RELATIVE_TO_SELF,.5f);
        anim.setDuration(300);
        viewHolder.itemView.startAnimation(anim);
    }
    @Override
    public int getItemCount() {
        return mListItem.size();
    }
    /**
     * Local time in the default zone, 24-hour, zero-padded; for example 2:05:09 pm gives
     * "14:05:09" after the date part.
     */
    private String currentDateTime(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }
}
