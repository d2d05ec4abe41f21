/*
 * Shows the user's dialed calls, as returned by SQLiteHandler.getDialedCall, as CallLogPOJO rows
 * in a single-column RecyclerView through CallLogAdapter, or shows a no-data message when that
 * list is empty. The list is loaded in onCreateView, so every rebuild of the view reloads it.
 * setUserVisibleHint forces such a rebuild whenever the tab becomes visible, by detaching and
 * reattaching the fragment. getCallLog is a second path that reads the system call log directly
 * and turns its outgoing rows into the same CallLogPOJO shape.
 */
package com.cyverix.smartsecurityguard;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentCallLogOutgoing extends Fragment {
        /**
         * onCreateView replaces this list wholesale with the database result; getCallLog appends
         * to whatever list is held here at the time.
         */
        List<CallLogPOJO> callLogItemsList = new ArrayList<CallLogPOJO>();
        RecyclerView recyclerView;
        TextView textViewNoData;

    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    int i;
    SQLiteHandler db;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.universal_recyclerview_layout, container, false);
        recyclerView = view.findViewById(R.id.universal_recyclerview);
        textViewNoData=view.findViewById(R.id.textViewNoData);
        // A span count of 1 makes the grid a plain vertical list.
        recyclerViewLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        db = new SQLiteHandler(getActivity());
        Log.d("DeviceDetailsActivity", "onCreate()-If");
        // The size check below assumes getDialedCall returns a list, possibly empty, rather than
        // null.
        callLogItemsList = db.getDialedCall();
        if (callLogItemsList.size()>0 )
        {
            textViewNoData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new CallLogAdapter(getActivity(), callLogItemsList);
            recyclerView.setAdapter(adapter);
        }else {
            textViewNoData.setVisibility(View.VISIBLE);
            textViewNoData.setText("No Data Available,Try Again Later");
            textViewNoData.setTextSize(18);
            recyclerView.setVisibility(View.GONE);
        }

        return view;
    }
    /**
     * Queries the platform call log newest first and fills a CallLogPOJO for each outgoing row,
     * adding it to callLogItemsList. Each item holds the number, a display name, Date.toString of
     * the call time, an hh:mm:ss duration, a Yes/No answered flag and the phone account id.
     * Reading the call log needs the READ_CALL_LOG permission, and the cursor is closed only after
     * the loop completes.
     */
    private void getCallLog() {
        Log.d("CallLogViewActivity", "getCallLog()");
        String strOrder = android.provider.CallLog.Calls.DATE + " DESC ";

        String phNum = null;

        Cursor managedCursor =  getContext().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null,
                null, strOrder);
        int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
        int name = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
        int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
        int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
        int acknowledgement = managedCursor.getColumnIndex(CallLog.Calls.NEW);
        int catchedNumberTypeColumn = managedCursor.getColumnIndex(android.provider.CallLog.Calls.PHONE_ACCOUNT_ID);
        while (managedCursor.moveToNext()) {
            phNum = managedCursor.getString(number);
            String contactName = managedCursor.getString(name);

            String callTypeCode = managedCursor.getString(type);
            String strcallDate = managedCursor.getString(date);
            // DATE holds epoch milliseconds as text, so it parses straight into a Date; a null
            // value would make Long.valueOf throw.
            Date callDate = new Date(Long.valueOf(strcallDate));
            String callDuration = managedCursor.getString(duration);
            String callTypeStr = null;
            String getAcknowledgement = managedCursor.getString(acknowledgement);
            // a call counts as acknowledged when it has a non-zero duration
            int callAckCode = Integer.parseInt(callDuration);
            String callAcknowledgement = null;

            String phoneNumberOrName;
            if (callAckCode > 0) {
                callAcknowledgement = "Yes";
            } else {
                callAcknowledgement = "No";
            }

            // A blank or missing cached name becomes "Unknown", while the raw number is still
            // stored separately through setPhoneNumber.
            if (contactName != null && !contactName.isEmpty()) {
                phoneNumberOrName = contactName;
            } else {
                phoneNumberOrName = "Unknown";
            }

            String catchedNumberType = managedCursor
                    .getString(catchedNumberTypeColumn);

            // Only OUTGOING_TYPE rows become list items; incoming, missed and any other type codes
            // add nothing to the list.
            int callcode = Integer.parseInt(callTypeCode);
            switch (callcode) {
                case CallLog.Calls.OUTGOING_TYPE:

                    callTypeStr = "Outgoing";
                    CallLogPOJO callLogItem = new CallLogPOJO();
                    callLogItem.setPhoneNumber(phNum);
                    callLogItem.setContactName(phoneNumberOrName);
                    callLogItem.setCallDateAndTime(String.valueOf(callDate));
                    callLogItem.setCallType(callTypeStr);
                    callLogItem.setCallDuration(getDurationString(callDuration));
                    callLogItem.setCallAcknowledged(callAcknowledgement);
                    callLogItem.setCallcatchedNumberType(catchedNumberType);
                    callLogItemsList.add(callLogItem);
                    break;

                case CallLog.Calls.INCOMING_TYPE:
                    callTypeStr = "Incoming";
                    break;

                case CallLog.Calls.MISSED_TYPE:
                    callTypeStr = "Missed";
                    break;

            }
            adapter = new CallLogAdapter(getActivity(), callLogItemsList);
            recyclerView.setAdapter(adapter);
        }
        managedCursor.close();
    }

    /**
     * Splits a count of seconds into zero-padded hours, minutes and seconds. For "3725": 3725 /
     * 3600 = 1 hour, (3725 % 3600) / 60 = 2 minutes and 3725 % 60 = 5 seconds, giving "01:02:05".
     * Hours above 99 simply print wider, and text that is not an integer throws
     * NumberFormatException.
     */
    private String getDurationString(String s) {

        int seconds = Integer.parseInt(s);
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * The hint can arrive before the fragment is added, hence the null check on the manager. Once
     * the fragment is attached, detach then attach destroys and recreates the view, so
     * onCreateView queries the database again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Refresh tab data:
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().detach(this).attach(this).commit();
            }
        }

    }
}
