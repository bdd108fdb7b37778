/*
 * Shows a chat conversation as bubbles, one row per message. Each message's type picks the bubble
 * drawable and whether the bubble sits at the end (the user's own) or the start (presenter or
 * participant). The adapter keeps the list reference it is given, so the item count and bound
 * content always reflect that list's current contents.
 */
package com.quataTec.Responseware.ui.messaging;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.messaging.ChatMessage;
import com.quataTec.Responseware.entities.messaging.MessagingType;

import java.util.ArrayList;

public class MessagingAdapter extends RecyclerView.Adapter<MessagingViewHolder> {

    private Context context;
    /**
     * This is the caller's list, not a copy, so changes to it are seen on the next bind or count.
     */
    private ArrayList<ChatMessage> messages;

    public MessagingAdapter(Context context, ArrayList<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public MessagingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context rather than the stored one, so the row picks up the
        // list's theme.
        View rowView =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.messaging_item, parent, false);
        return new MessagingViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(MessagingViewHolder holder, int position) {
        TextView message = holder.getMessage();
        LinearLayout messageLinearLayout = holder.getMessageLinearLayout();
        TextView messageHeader = holder.getMessageHeader();

        // Positions come from the list itself, so they range from 0 to size minus 1.
        ChatMessage instructorMessage = messages.get(position);
        message.setText(instructorMessage.getMessage());

        holder.getMessageHeader().setText(instructorMessage.getMessageHeader());

        MessagingType messagingType = instructorMessage.getMessagingType();

        // The type must be non-null. A type matched by no case leaves the reused row's previous
        // background and gravity in place.
        switch (messagingType) {
            case MYSELF:
                message.setBackgroundResource(R.drawable.message_bubble_teal);
                messageLinearLayout.setGravity(Gravity.END);
                break;
            case PRESENTER:
                message.setBackgroundResource(R.drawable.message_bubble_grey);
                messageLinearLayout.setGravity(Gravity.START);
                break;
            case PARTICIPANT:
                message.setBackgroundResource(R.drawable.message_bubble_green);
                messageLinearLayout.setGravity(Gravity.START);
                break;
        }

        // Text colours are set again on every bind, so both views look the same whatever the
        // message type.
        Resources resources = context.getResources();
        messageHeader.setTextColor(resources.getColor(R.color.text_color_standard));
        message.setTextColor(resources.getColor(R.color.white));
    }

    @Override
    public int getItemCount() {
        // This is read live from the shared list on each call.
        return messages.size();
    }
}
