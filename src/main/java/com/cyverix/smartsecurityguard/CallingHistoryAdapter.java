package com.cyverix.smartsecurityguard;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

/**
 * Shows the remarks history for a call: the employee who left a remark, the remark text, its date
 * and its status.
 */
public class CallingHistoryAdapter  extends RecyclerView.Adapter<CallingHistoryAdapter.ViewHolder>  {
    private ImageLoader imageLoader;
    Context context;
    private List<CallingHistoryPOJO> mListItem;

    public CallingHistoryAdapter(Context context, List<CallingHistoryPOJO> mListItem) {
        this.context=context;
        this.mListItem=mListItem;
    }
    /**
     * The adapter holds the caller's list, not a copy, so this also empties the caller's list. The
     * view is then told to redraw with no rows.
     */
    public void clear(){
        mListItem.clear();
        notifyDataSetChanged();
    }
    /**
     * The font and the title views found here are not kept on the holder or applied. Only the five
     * dialog fields are bound later.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardViewDialog;
        public TextView textViewCallerNameDialog,textViewRemarksDialog,textViewRemarksByEmployeeNameDialog,textViewRemarksDateDialog,textViewRemarksStatusContent;
        Typeface typeFace;
        public TextView textViewNameSMSTitle,textViewNumberSMSTitle,textViewTitleSMSDate,textViewTitleSMSContent;
        public ViewHolder(View view) {
            super(view);
            typeFace=Typeface.createFromAsset(view.getContext().getAssets(), "fontawesome-webfont.ttf");
            cardViewDialog=view.findViewById(R.id.cardViewDialog);
            textViewCallerNameDialog=view.findViewById(R.id.textViewCallerNameDialog);
            textViewRemarksDialog=view.findViewById(R.id.textViewRemarksDialog);
            textViewRemarksByEmployeeNameDialog=view.findViewById(R.id.textViewRemarksByEmployeeNameDialog);
            textViewRemarksDateDialog=view.findViewById(R.id.textViewRemarksDateDialog);
            textViewRemarksStatusContent=view.findViewById(R.id.textViewRemarksStatusContent);

            /*******Calling History Panel*************/
            TextView textViewNumberRemarksTitle=view.findViewById(R.id.textViewNumberRemarksTitle);
            TextView textViewRemarksStausTitle=view.findViewById(R.id.textViewRemarksStausTitle);
            TextView textViewRemarksDateTitle=view.findViewById(R.id.textViewRemarksDateTitle);
            TextView textViewRemarksByEmployeeNameTitle=view.findViewById(R.id.textViewRemarksByEmployeeNameTitle);
        }
    }
    @Override
    public CallingHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.card_view_dialog_communication_history,parent,false);
        CallingHistoryAdapter.ViewHolder viewHolder=new CallingHistoryAdapter.ViewHolder(view);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(CallingHistoryAdapter.ViewHolder holder, int position) {

        CallingHistoryPOJO listPOJO=mListItem.get(position);
        // Writes the whole entry to the log on every bind, including rebinds while scrolling.
        Log.d("onBindViewHolder",listPOJO.toString());
        // The caller-name view is never set here, so it keeps whatever the layout provides.
        holder.textViewRemarksByEmployeeNameDialog.setText(listPOJO.getCallRemarksByEmployee());
        holder.textViewRemarksDialog.setText(listPOJO.getCallerRemarks());
        holder.textViewRemarksDateDialog.setText(listPOJO.getCallRemarksDate());
        holder.textViewRemarksStatusContent.setText(listPOJO.getCallRemarkStatus());
        holder.cardViewDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Grows the row from nothing to full size around its centre in 300 ms on every bind.
        ScaleAnimation anim = new ScaleAnimation(0.f, 1.f, 0.f, 1.f, Animation.RELATIVE_TO_SELF,.5f, Animation.RELATIVE_TO_SELF,.5f);
        anim.setDuration(300);
        holder.itemView.startAnimation(anim);
    }
    @Override
    public int getItemCount() {
        // Counts the caller's list directly. Changes made to that list outside this adapter need a
        // notify call to show.
        return mListItem.size();
    }
}
