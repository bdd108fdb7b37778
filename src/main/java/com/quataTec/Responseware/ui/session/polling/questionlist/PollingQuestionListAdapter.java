/*
 * Binds polling questions to RecyclerView rows and reports row taps to a
 * PollingQuestionListListener. Each row is inflated from one of two layouts, depending on whether
 * the list is the unanswered-questions warning. onBindViewHolder fills a
 * PollingQuestionListItemViewHolder with the question text and a numbered
 * PollingQuestionStateButton marked as answered or edited. In the normal view it also tints the
 * current question's row. The questions list is held by reference, so getItemCount always reflects
 * its current size.
 */
package com.quataTec.Responseware.ui.session.polling.questionlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.session.polling.question.Question;

import java.util.ArrayList;
import java.util.Locale;

public class PollingQuestionListAdapter extends RecyclerView.Adapter {
    private ArrayList<Question> questions;
    private PollingQuestionListListener questionListListener;
    private int currentQuestionIndex;
    /**
     * When true, the adapter lists unanswered questions. Rows use the warning layout, no row is
     * highlighted, and taps report each question's own position instead of the row index.
     */
    private boolean isUnansweredView;

    public PollingQuestionListAdapter(PollingQuestionListListener questionListListener, ArrayList<Question> questions,
                                      int currentQuestionIndex, boolean isUnansweredView){
        this.questionListListener = questionListListener;
        this.questions = questions;
        this.currentQuestionIndex = currentQuestionIndex;
        this.isUnansweredView = isUnansweredView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItemView;
        if (isUnansweredView)
            listItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.polling_unanswered_warning_item, parent, false);
        else
            listItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.polling_question_list_item, parent, false);
        // Both layouts must have a RelativeLayout root, or this cast fails.
        return new PollingQuestionListItemViewHolder((RelativeLayout)listItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PollingQuestionListItemViewHolder vh = (PollingQuestionListItemViewHolder) holder;
        Question question = this.questions.get(position);
        vh.getQuestionTextView().setText(question.getText());
        PollingQuestionStateButton questionStateButton = vh.getQuestionStateButton();
        // The shown number is 1-based. A question whose own position is 4 shows "5". One whose
        // position is 0 falls back to the row index, so at row 2 it shows "3".
        int questionLabel = (question.getPosition() == 0)?position:question.getPosition();
        questionStateButton.setText(String.format(Locale.getDefault(), "%d", questionLabel + 1));
        questionStateButton.setAnswered(question.hasResponses());
        questionStateButton.setEdited(question.hasEditedTextResponse());
        RelativeLayout questionItemLayout = vh.getQuestionItemLayout();
        if (this.currentQuestionIndex == position && !this.isUnansweredView) {
            questionItemLayout.setBackgroundColor(questionItemLayout.getResources().getColor(R.color.highlight_teal));
        } else {
            questionItemLayout.setBackgroundColor(questionItemLayout.getResources().getColor(R.color.color_surface));
        }
        questionItemLayout.setOnClickListener(view -> {
            if (this.isUnansweredView) {
                questionListListener.onItemClicked(question.getPosition());
            }else{
                questionListListener.onItemClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.questions.size();
    }
}
