/*
 * Supplies the stored response details of a completed question to the QuestionResponseView base
 * during review. Each hook fetches the question at the offset position from the
 * ReviewSessionViewModel. Among other things, the hooks report whether the question has responses,
 * the user's and the correct response text, and the range bounds. The clear action is off and does
 * nothing. A missing question yields false or an empty string, so the base never receives null
 * from these hooks.
 */
package com.quataTec.Responseware.ui.session.review.completed;

import android.content.Context;
import android.util.AttributeSet;

import com.quataTec.Responseware.entities.session.review.Question;
import com.quataTec.Responseware.entities.session.review.QuestionType;
import com.quataTec.Responseware.model.session.review.ReviewSessionViewModel;
import com.quataTec.Responseware.ui.session.QuestionResponseView;
import com.quataTec.Responseware.utility.StringUtility;

public class CompletedQuestionResponseView extends QuestionResponseView {
    /**
     * Must be set before any lookup hook runs, because every hook except showClear and onClear
     * dereferences it.
     */
    private ReviewSessionViewModel reviewSessionViewModel;

    public static CompletedQuestionResponseView newInstance(Context context, ReviewSessionViewModel reviewSessionViewModel) {
        CompletedQuestionResponseView questionResponseView = new CompletedQuestionResponseView(context);
        questionResponseView.setReviewSessionViewModel(reviewSessionViewModel);
        return questionResponseView;
    }

    public CompletedQuestionResponseView(Context context) {
        super(context);
    }

    public CompletedQuestionResponseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompletedQuestionResponseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setReviewSessionViewModel(ReviewSessionViewModel model){
        this.reviewSessionViewModel = model;
    }

    @Override
    protected boolean hasResponses(int offsetPosition) {
        Question question = this.reviewSessionViewModel.getQuestionByIndex(offsetPosition);
        if (question != null){
            return question.hasResponses();
        }
        return false;
    }

    @Override
    protected String getResponseText(int offsetPosition) {
        Question question = this.reviewSessionViewModel.getQuestionByIndex(offsetPosition);
        if (question != null){
            return question.getResponseText();
        }
        // A missing question yields empty strings rather than null for both response texts.
        return "";
    }

    @Override
    protected String getCorrectResponseText(int offsetPosition) {
        Question question = this.reviewSessionViewModel.getQuestionByIndex(offsetPosition);
        if (question != null){
            return question.getCorrectResponseText();
        }
        return "";
    }

    /**
     * Review offers no clear action, so onClear below does nothing.
     */
    @Override
    protected boolean showClear(int offsetPosition) {
        return false;
    }

    @Override
    protected void onClear(int offsetPosition) {

    }

    @Override
    protected String getRangeMin(int offsetPosition) {
        Question question = this.reviewSessionViewModel.getQuestionByIndex(offsetPosition);
        if (question != null && question.hasMinMax()){
            // A range is shown only when min and max differ. With min 1 and max 10, the two
            // methods return "1" and "10" through StringUtility.getNumberAsString. With min 5 and
            // max 5, both return empty strings.
            if (!question.getMinimumValue().equals(question.getMaximumValue())) {
                return StringUtility.getNumberAsString(question.getMinimumValue());
            }
        }
        return "";
    }

    @Override
    protected String getRangeMax(int offsetPosition) {
        Question question = this.reviewSessionViewModel.getQuestionByIndex(offsetPosition);
        if (question != null && question.hasMinMax()){
            if (!question.getMinimumValue().equals(question.getMaximumValue())) {
                return StringUtility.getNumberAsString(question.getMaximumValue());
            }
        }
        return "";
    }

    @Override
    protected boolean showUserResponse(int offsetPosition) {
        Question question = this.reviewSessionViewModel.getQuestionByIndex(offsetPosition);
        if (question != null){
            // Every question type except HOT_SPOT shows the user's response, and a missing
            // question shows none.
            return question.getType() != QuestionType.HOT_SPOT;
        }
        return false;
    }

    @Override
    protected boolean showAnonymous(int offsetPosition) {
        Question question = this.reviewSessionViewModel.getQuestionByIndex(offsetPosition);
        // A missing question is reported as not anonymous.
        return question != null && question.getIsAnonymous();
    }
}
