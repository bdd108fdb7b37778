/*
 * Supplies the question list with each scheduled question's text and answered-state icon, reading
 * everything by position from the list given to the constructor. The three icon methods make the
 * same three-way choice: info slides get 0, questions with a submitted response get the filled
 * circle, primary-variant colour and answered description, and all others get the empty circle,
 * standard text colour and unanswered description.
 */
package com.quataTec.Responseware.ui.session.scheduling;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.session.scheduling.Question;
import com.quataTec.Responseware.entities.session.scheduling.QuestionType;
import com.quataTec.Responseware.ui.session.QuestionListAdapter;

import java.util.ArrayList;

public class ScheduledQuestionListAdapter extends QuestionListAdapter {

    private ArrayList<Question> questions;

    public ScheduledQuestionListAdapter(QuestionListListener listener,
                                        ArrayList<Question> questions,
                                        int selectedPosition) {
        super(listener, selectedPosition);
        // Only the reference is stored, not a copy, so later changes to this list by its owner
        // change the count and the rows this adapter reports.
        this.questions = questions;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    protected String getQuestionText(int position) {
        return questions.get(position).getText();
    }

    @Override
    protected int getIconResourceId(int position) {
        Question question = questions.get(position);
        // The info-slide check comes first, so an info slide returns 0 even if it reports a
        // submitted response; the colour and description methods below keep this same order so all
        // three values stay consistent for one row.
        if (question.getQuestionType() == QuestionType.INFO_SLIDE) {
            return 0;
        } else if (question.getHasSubmittedResponse()) {
            return R.drawable.ic_circle_filled;
        } else {
            return R.drawable.ic_circle_empty;
        }
    }

    @Override
    protected int getIconColorId(int position) {
        Question question = questions.get(position);
        if (question.getQuestionType() == QuestionType.INFO_SLIDE) {
            return 0;
        } else if (question.getHasSubmittedResponse()) {
            return R.color.color_primary_variant;
        } else {
            return R.color.text_color_standard;
        }
    }

    @Override
    protected int getIconDescriptionId(int position) {
        Question question = questions.get(position);
        if (question.getQuestionType() == QuestionType.INFO_SLIDE) {
            return 0;
        } else if (question.getHasSubmittedResponse()) {
            return R.string.content_description_answered_icon;
        } else {
            return R.string.content_description_unanswered_icon;
        }
    }
}
