/*
 * Feeds review questions into the shared QuestionListAdapter base. The listener and the current
 * question index go straight to the base. Each row hook reads the text, icon resource, icon colour
 * or icon description id from the question at the given position. The item count is the list size,
 * so positions passed to the hooks must stay below it.
 */
package com.quataTec.Responseware.ui.session.review;

import com.quataTec.Responseware.entities.session.review.Question;
import com.quataTec.Responseware.ui.session.QuestionListAdapter;

import java.util.ArrayList;

public class ReviewQuestionListAdapter extends QuestionListAdapter {
    private ArrayList<Question> questions;

    public ReviewQuestionListAdapter(QuestionListAdapter.QuestionListListener listListener, ArrayList<Question> questions, int currentQuestionIndex) {
        super(listListener, currentQuestionIndex);
        this.questions = questions;
    }

    @Override
    protected String getQuestionText(int position) {
        return questions.get(position).getText();
    }

    @Override
    protected int getIconResourceId(int position) {
        return questions.get(position).getIconId();
    }

    @Override
    protected int getIconColorId(int position) {
        return questions.get(position).getColorId();
    }

    @Override
    protected int getIconDescriptionId(int position) {
        return questions.get(position).getIconDescriptionId();
    }

    @Override
    public int getItemCount() {
        return this.questions.size();
    }
}
