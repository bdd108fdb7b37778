/*
 * Shows a completed multiple-choice question for review. Every hook looks up the question at the
 * given offset position in a ReviewSessionViewModel. They supply the question and answer HTML or
 * text, the user's selections, the correct answers, the answer labels and the comment label to the
 * MultipleChoiceQuestionView base. Submitting does nothing, and the pending and
 * first-response-only checks are fixed at false. Comment taps are forwarded to the
 * CompletedSessionFragment, so newInstance sets both the fragment and the model before the view is
 * used.
 */
package com.quataTec.Responseware.ui.session.review.completed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quataTec.Responseware.entities.session.TransmitAnswer;
import com.quataTec.Responseware.entities.session.review.Question;
import com.quataTec.Responseware.fragment.session.review.completed.CompletedSessionFragment;
import com.quataTec.Responseware.model.session.review.ReviewSessionViewModel;
import com.quataTec.Responseware.ui.session.MultipleChoiceQuestionView;
import com.quataTec.Responseware.utility.StringUtility;

public class CompletedMultipleChoiceQuestionView extends MultipleChoiceQuestionView {
    /**
     * Every question lookup goes through this model. It is set by newInstance or its setter before
     * the base view requests content.
     */
    private ReviewSessionViewModel reviewSessionViewModel;
    /**
     * Used only to open the comment dialog. It may stay null, and then a comment tap does nothing.
     */
    private CompletedSessionFragment sessionFragment;

    public static CompletedMultipleChoiceQuestionView newInstance(Context context, CompletedSessionFragment sessionFragment, ReviewSessionViewModel reviewSessionViewModel) {
        CompletedMultipleChoiceQuestionView multipleChoiceQuestionView = new CompletedMultipleChoiceQuestionView(context);
        multipleChoiceQuestionView.setSessionFragment(sessionFragment);
        multipleChoiceQuestionView.setReviewSessionViewModel(reviewSessionViewModel);
        return multipleChoiceQuestionView;
    }

    public CompletedMultipleChoiceQuestionView(Context context) {
        super(context);
    }

    public CompletedMultipleChoiceQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompletedMultipleChoiceQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSessionFragment(CompletedSessionFragment sessionFragment) {
        this.sessionFragment = sessionFragment;
    }

    public void setReviewSessionViewModel(ReviewSessionViewModel reviewSessionViewModel) {
        this.reviewSessionViewModel = reviewSessionViewModel;
    }

    @Override
    protected boolean isReview() {
        return true;
    }

    @Override
    protected String getQuestionHtml(int offsetPosition) {
        // Stored HTML wins. Otherwise the plain text is escaped with TextUtils.htmlEncode so it
        // renders literally. Returns null when no question is at that index.
        Question question = this.reviewSessionViewModel.getQuestionByIndex(offsetPosition);
        if (question != null){
            if(question.getHtml() != null) {
                return question.getHtml();
            }
            return TextUtils.htmlEncode(question.getText());
        }
        return null;
    }

    @Override
    protected String getQuestionText(int offsetPosition) {
        Question question = this.reviewSessionViewModel.getQuestionByIndex(offsetPosition);
        if (question != null){
            return question.getText();
        }
        return null;
    }

    @Override
    protected int getNumberOfAnswers(int offsetPosition) {
        Question question = this.reviewSessionViewModel.getQuestionByIndex(offsetPosition);
        if (question != null){
            return question.getAnswers().size();
        }
        return 0;
    }

    /**
     * Submitting does nothing, because completed questions are only reviewed.
     */
    @Override
    protected void onSubmit(int offsetPosition, int offsetAnswerPosition) {

    }

    @Override
    protected String getAnswerHtml(int offsetPosition, int answerIndex) {
        Question question = this.reviewSessionViewModel.getQuestionByIndex(offsetPosition);
        if (question != null){
            // answerIndex is not range-checked here, so callers must pass an index below
            // getNumberOfAnswers.
            TransmitAnswer answer = question.getAnswers().get(answerIndex);
            if (answer.getHtml() != null){
                return answer.getHtml();
            }else{
                return TextUtils.htmlEncode(answer.getText());
            }
        }
        return null;
    }

    @Override
    protected String getAnswerText(int offsetPosition, int answerIndex) {
        Question question = this.reviewSessionViewModel.getQuestionByIndex(offsetPosition);
        if (question != null){
            TransmitAnswer answer = question.getAnswers().get(answerIndex);
            return answer.getText();
        }
        return null;
    }

    @Override
    protected boolean isSelectedAnswer(int offsetPosition, int answerIndex) {
        // The question itself decides whether an answer is selected. A missing question counts as
        // unselected.
        Question question = this.reviewSessionViewModel.getQuestionByIndex(offsetPosition);
        if (question != null){
            return question.isSelectedAnswer(answerIndex);
        }
        return false;
    }

    /**
     * Fixed at false: in review, neither the first-response-only rule nor the pending state below
     * applies.
     */
    @Override
    protected boolean isFirstResponseOnly(int offsetPosition) {
        return false;
    }

    @Override
    protected String getAnswerDisplayText(int offsetPosition, int answerIndex) {
        Question question = this.reviewSessionViewModel.getQuestionByIndex(offsetPosition);
        // The bounds check lets any index through. Past the end of the list, or when the display
        // value is null or empty, the label comes from
        // StringUtility.getCapitalLetterByInt(answerIndex).
        if (question != null && (answerIndex < question.getAnswers().size())){
            TransmitAnswer answer = question.getAnswers().get(answerIndex);
            if (answer.getDisplayValue() != null && !answer.getDisplayValue().isEmpty()){
                return answer.getDisplayValue();
            }
        }
        return StringUtility.getCapitalLetterByInt(answerIndex);
    }

    @Override
    protected boolean isPendingAnswer(int offsetPosition, int answerIndex) {
        return false;
    }

    @Override
    protected Boolean isCorrectAnswer(int offsetPosition, int answerIndex) {
        Question question = this.reviewSessionViewModel.getQuestionByIndex(offsetPosition);
        // Returns null, not false, when the question has no correct responses, so the base can
        // tell "no answer key" apart from "wrong answer".
        if (question != null && question.hasCorrectResponses()){
            return question.isCorrectAnswer(answerIndex);
        }
        return null;
    }

    @Override
    protected String getCommentLabel(int offsetPosition) {
        Question question = this.reviewSessionViewModel.getQuestionByIndex(offsetPosition);
        // Anonymous questions get an empty label, as do missing ones.
        if (question != null && !question.getIsAnonymous()){
            return question.getCommentLabel();
        }
        return "";
    }

    @Override
    protected void onShowCommentDialog(int offsetPosition) {
        // The dialog opens only when both the question and the fragment are present.
        Question question = this.reviewSessionViewModel.getQuestionByIndex(offsetPosition);
        if (question != null){
            if (this.sessionFragment != null){
                this.sessionFragment.showCommentDialog(question.getCommentLabel());
            }
        }
    }
}
