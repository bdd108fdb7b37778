/*
 * Holds the three views of one chat message row. It looks them up by id once when the row is
 * created, so that each bind reads them through the getters instead of searching the layout again.
 * The setters let a caller replace any of the cached views.
 */
package com.quataTec.Responseware.ui.messaging;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quataTec.Responseware.R;

public class MessagingViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout messageLinearLayout;

    public LinearLayout getMessageLinearLayout() {
        return messageLinearLayout;
    }

    public void setMessageLinearLayout(LinearLayout messageLinearLayout) {
        this.messageLinearLayout = messageLinearLayout;
    }

    public TextView getMessageHeader() {
        return messageHeader;
    }

    public void setMessageHeader(TextView messageHeader) {
        this.messageHeader = messageHeader;
    }

    private TextView messageHeader;

    public TextView getMessage() {
        return message;
    }

    public void setMessage(TextView message) {
        this.message = message;
    }

    private TextView message;

    public MessagingViewHolder(View v)
    {
        super(v);
        // Each cast assumes the layout's view with that id has that type. Otherwise a
        // ClassCastException is thrown when the holder is built.
        message = (TextView) v.findViewById(R.id.message_text);
        messageHeader = (TextView) v.findViewById(R.id.message_header);
        messageLinearLayout = (LinearLayout)v.findViewById(R.id.message_linear_layout);
    }
}
