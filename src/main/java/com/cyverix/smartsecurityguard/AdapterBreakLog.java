/*
 * RecyclerView adapter that shows one card per POJOBreakLog. onCreateViewHolder inflates
 * card_view_break_log, and the ViewHolder finds the three text views once per card.
 * onBindViewHolder copies the item's on time, off time and reason strings into them unchanged,
 * with no formatting or parsing. The list is held by reference, so getItemCount follows the
 * caller's list.
 */
package com.cyverix.smartsecurityguard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** Binds break records to cards showing on time, off time and reason. */
public class AdapterBreakLog extends RecyclerView.Adapter<AdapterBreakLog.ViewHolder> {

    Context context;
    private List<POJOBreakLog> mListItem;

    public AdapterBreakLog(Context context, List<POJOBreakLog> mListItem) {
        this.context = context;
        this.mListItem = mListItem;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewOnTime, textViewOffTime, textViewReason;

        public ViewHolder(View view) {
            super(view);
            textViewOnTime = view.findViewById(R.id.textViewBreakOnTime);
            textViewOffTime = view.findViewById(R.id.textViewBreakOffTime);
            textViewReason = view.findViewById(R.id.textViewBreakReason);
        }
    }

    @Override
    public AdapterBreakLog.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_view_break_log, parent, false);
        return new AdapterBreakLog.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterBreakLog.ViewHolder holder, int position) {
        POJOBreakLog item = mListItem.get(position);
        // TextView.setText treats null as empty text, so a record with a missing time or reason
        // shows a blank field rather than failing.
        holder.textViewOnTime.setText(item.getBreakOnTime());
        holder.textViewOffTime.setText(item.getBreakOffTime());
        holder.textViewReason.setText(item.getBreakReason());
    }

    @Override
    public int getItemCount() {
        return mListItem.size();
    }
}
