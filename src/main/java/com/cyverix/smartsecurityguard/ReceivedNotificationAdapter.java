/*
 * Binds received notifications to card views in a RecyclerView. Each card shows the title, message
 * and date, an unread marker and an attachment icon, and a tap opens
 * ReceivedNotificationDetailsActivity with the item's fields as extras. The list is held by
 * reference, so the caller and this adapter see the same items, and clear empties both. Every bind
 * also replays a short scale-in animation on the card.
 */
package com.cyverix.smartsecurityguard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class ReceivedNotificationAdapter extends RecyclerView.Adapter<ReceivedNotificationAdapter.ViewHolder> {

    Context context;
    private ImageLoader imageLoader;

    /**
     * The caller's list itself, not a copy; changes made by its owner show only after a notify
     * call.
     */
    private List<ReceivedNotificationPOJO> mListItem;

    public ReceivedNotificationAdapter(Context context, List<ReceivedNotificationPOJO> mListItem) {
        this.context = context;
        this.mListItem = mListItem;
    }

    /**
     * Empties the shared list and tells the RecyclerView to redraw, leaving it with zero items.
     */
    public void clear() {
        mListItem.clear();
        notifyDataSetChanged();
    }


    /**
     * Caches the card's views once per inflated row, so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView textViewToUser,textViewMessage,textViewTimeDate,textViewStatusMessage,textViewAttachmentCardviewReceivedNotification;
        private NetworkImageView imageView;

        public ViewHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.cardViewReceivedNotificationList);
            textViewToUser = view.findViewById(R.id.textViewUserNameListReceivedNotification);
            textViewMessage = view.findViewById(R.id.textViewMessageReceivedNotificationList);
            textViewTimeDate = view.findViewById(R.id.textViewTimeDateReceivedNotificationList);
            textViewStatusMessage = view.findViewById(R.id.textViewReceivedNotificationStatus);
            textViewAttachmentCardviewReceivedNotification = view.findViewById(R.id.textViewAttachmentCardviewReceivedNotification);

        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.card_view_received_notification, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {


        final ReceivedNotificationPOJO itemPojo = mListItem.get(position);
        Log.d("onBindViewHolder",itemPojo.toString());

        imageLoader = CustomVolleyRequest.getInstance(context).getImageLoader();

        holder.textViewToUser.setText(itemPojo.getReceived_title());
        holder.textViewMessage.setText(itemPojo.getReceived_message());
        holder.textViewTimeDate.setText(itemPojo.getReceived_created_date());

        // The font asset is loaded on each bind; the attachment view's text is then drawn with the
        // fontawesome-webfont glyphs.
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        holder.textViewAttachmentCardviewReceivedNotification.setTypeface(myFont);

        try {
            // Read status "0" means unread and shows the marker; any other value hides it. A null
            // status throws inside the try, and the empty catch leaves the marker as the recycled
            // holder last had it.
            if (itemPojo.getReceived_notification_read_status().equals("0")) {
                holder.textViewStatusMessage.setVisibility(View.VISIBLE);
            }else {
                holder.textViewStatusMessage.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){}

        try {
            // Null, an empty string or the literal text "null" all mean no attachment. INVISIBLE
            // keeps the space reserved.
            if (itemPojo.getReceived_attachment() == null || itemPojo.getReceived_attachment().isEmpty() || itemPojo.getReceived_attachment().equalsIgnoreCase("null") ) {
                holder.textViewAttachmentCardviewReceivedNotification.setVisibility(View.INVISIBLE);
            }else {
                holder.textViewAttachmentCardviewReceivedNotification.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){}


        // The listener captures this item, so a recycled card opens the item it was last bound to.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context,ReceivedNotificationDetailsActivity.class);
                // Each item field is copied into the intent under its own key, read_status
                // included.
                intent.putExtra("id",itemPojo.getReceived_id());
                intent.putExtra("user_id",itemPojo.getReceived_user_id());
                intent.putExtra("user_name",itemPojo.getReceived_user_name());
                intent.putExtra("user_group",itemPojo.getReceived_user_group());
                intent.putExtra("token_data",itemPojo.getReceived_user_token_data());
                intent.putExtra("user_mobile_no",itemPojo.getReceived_user_mobile_no());
                intent.putExtra("user_email",itemPojo.getReceived_user_email_no());
                intent.putExtra("title",itemPojo.getReceived_title());
                intent.putExtra("message",itemPojo.getReceived_message());
                intent.putExtra("attachment",itemPojo.getReceived_attachment());
                intent.putExtra("created_date",itemPojo.getReceived_created_date());
                intent.putExtra("read_status",itemPojo.getReceived_notification_read_status());
                // Started from the context given to the constructor.
                context.startActivity(intent);


            }
        });


        // Scales from zero to full size around the card's centre (pivot 0.5 of its own width and
        // height) over 300 ms; it runs on each bind, so cards also grow in when scrolled back into
        // view.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(300);
        holder.itemView.startAnimation(anim);


    }


    @Override
    public int getItemCount() {
        // Counts the shared list, so the row count follows whatever its owner last put in it.
        return mListItem.size();
    }


}
