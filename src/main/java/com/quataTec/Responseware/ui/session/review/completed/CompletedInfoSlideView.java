/*
 * Shows a completed information slide during review, reading its content from a
 * ReviewSessionViewModel. getQuestionHtml returns stored HTML when present, or else the
 * HTML-escaped plain text. getQuestionText returns the raw text. Both hooks return null when no
 * question exists at the offset position. isCentered returns false for the base InfoSlideView.
 */
package com.quataTec.Responseware.ui.session.review.completed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quataTec.Responseware.entities.session.review.Question;
import com.quataTec.Responseware.model.session.review.ReviewSessionViewModel;
import com.quataTec.Responseware.ui.session.InfoSlideView;

public class CompletedInfoSlideView extends InfoSlideView {
    /**
     * Set by newInstance or the setter. Both lookup hooks dereference it, so it must be set before
     * the base view asks for content.
     */
    private ReviewSessionViewModel reviewSessionViewModel;

    public static CompletedInfoSlideView newInstance(Context context, ReviewSessionViewModel reviewSessionViewModel) {
        CompletedInfoSlideView completedInfoSlideView = new CompletedInfoSlideView(context);
        completedInfoSlideView.setReviewSessionViewModel(reviewSessionViewModel);
        return completedInfoSlideView;
    }

    public CompletedInfoSlideView(Context context) {
        super(context);
    }

    public CompletedInfoSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompletedInfoSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setReviewSessionViewModel(ReviewSessionViewModel reviewSessionViewModel) {
        this.reviewSessionViewModel = reviewSessionViewModel;
    }

    @Override
    protected String getQuestionHtml(int offsetPosition) {
        // Returns null when no question exists at that index. Otherwise it returns the stored
        // HTML, or the escaped plain text.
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
    protected boolean isCentered() {
        return false;
    }
}
