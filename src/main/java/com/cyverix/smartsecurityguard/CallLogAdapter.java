/*
 * RecyclerView adapter that shows one card per CallLogPOJO. onCreateViewHolder inflates
 * card_view_call_log, and the ViewHolder finds the six text views once. onBindViewHolder copies
 * six getter values into them as plain strings. Nothing is formatted here, so dates, durations and
 * call types appear exactly as they are stored in the POJO. The list is held by reference, not
 * copied.
 */
package com.cyverix.smartsecurityguard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** Binds call-log entries to cards showing name, number, type, date, duration and acknowledgement. */
public class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter.ViewHolder> {

    Context context;
    private List<CallLogPOJO> mListItem;

    public CallLogAdapter(Context context, List<CallLogPOJO> mListItem) {
        this.context = context;
        this.mListItem = mListItem;
    }

    /**
     * Looking the six views up once per inflated card means rebinding a recycled card costs only
     * setText calls, with no findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewName, textViewNumber, textViewType, textViewDateTime, textViewDuration, textViewAcknowledgement;

        public ViewHolder(View view) {
            super(view);
            textViewName = view.findViewById(R.id.textViewCallLogName);
            textViewNumber = view.findViewById(R.id.textViewCallLogNumber);
            textViewType = view.findViewById(R.id.textViewCallLogType);
            textViewDateTime = view.findViewById(R.id.textViewCallLogDateTime);
            textViewDuration = view.findViewById(R.id.textViewCallLogDuration);
            textViewAcknowledgement = view.findViewById(R.id.textViewCallLogAcknowledgement);
        }
    }

    @Override
    public CallLogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_view_call_log, parent, false);
        return new CallLogAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CallLogAdapter.ViewHolder holder, int position) {
        // position comes from RecyclerView and stays below getItemCount(), which is the list size,
        // so get() stays in range as long as the list is not changed without notifying the
        // adapter.
        CallLogPOJO item = mListItem.get(position);
        holder.textViewName.setText(item.getContactName());
        holder.textViewNumber.setText(item.getPhoneNumber());
        holder.textViewType.setText(item.getCallType());
        holder.textViewDateTime.setText(item.getCallDateAndTime());
        holder.textViewDuration.setText(item.getCallDuration());
        // The acknowledgement string is shown raw, whatever value was stored with the call, with
        // no mapping to a label.
        holder.textViewAcknowledgement.setText(item.getCallAcknowledged());
    }

    @Override
    public int getItemCount() {
        return mListItem.size();
    }
}
