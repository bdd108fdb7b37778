/*
 * Holds the three views of one polling question row: the RelativeLayout root, the numbered state
 * button and the question text. PollingQuestionListAdapter creates one holder per inflated row and
 * reads the views through the getters on every bind.
 */
package com.quataTec.Responseware.ui.session.polling.questionlist;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quataTec.Responseware.R;

public class PollingQuestionListItemViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout questionItemLayout;
    private PollingQuestionStateButton questionStateButton;
    private TextView questionTextView;

    public PollingQuestionListItemViewHolder(RelativeLayout questionItemLayout) {
        super(questionItemLayout);
        this.questionItemLayout = questionItemLayout;
        // Both lookups run once per holder, so each layout the adapter inflates must contain these
        // two ids for the getters to return views.
        this.questionStateButton = (PollingQuestionStateButton) questionItemLayout.findViewById(R.id.question_list_state_button);
        this.questionTextView = (TextView) questionItemLayout.findViewById(R.id.question_list_textview);
    }

    public RelativeLayout getQuestionItemLayout() {
        return questionItemLayout;
    }

    public PollingQuestionStateButton getQuestionStateButton() {
        return questionStateButton;
    }

    public TextView getQuestionTextView() {
        return questionTextView;
    }
}
