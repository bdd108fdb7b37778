/*
 * Shows a flashcard's question as a centered info slide. It takes the question's HTML, or its
 * escaped text when there is no HTML, and its plain text from the review view model by page
 * position.
 */
package com.quataTec.Responseware.ui.session.review.flashcard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quataTec.Responseware.entities.session.review.Question;
import com.quataTec.Responseware.model.session.review.ReviewSessionViewModel;
import com.quataTec.Responseware.ui.session.InfoSlideView;

public class FlashcardQuestionView extends InfoSlideView {

    /**
     * Set with setReviewSessionViewModel before the getters run, since both getters dereference it
     * directly.
     */
    private ReviewSessionViewModel reviewSessionViewModel;

    public FlashcardQuestionView(Context context) {
        super(context);
    }

    public FlashcardQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashcardQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setReviewSessionViewModel(ReviewSessionViewModel viewModel) {
        this.reviewSessionViewModel = viewModel;
    }

    @Override
    protected boolean isCentered() {
        return true;
    }

    @Override
    protected String getQuestionHtml(int position) {
        Question question = reviewSessionViewModel.getQuestionByIndex(position);
        if (question != null) {
            if (question.getHtml() != null) {
                return question.getHtml();
            } else {
                // Escapes the plain text for HTML use, so "x > 0" becomes "x &gt; 0".
                return TextUtils.htmlEncode(question.getText());
            }
        }
        return null;
    }

    @Override
    protected String getQuestionText(int position) {
        Question question = reviewSessionViewModel.getQuestionByIndex(position);
        if (question != null) {
            return question.getText();
        }
        // Null when no question exists at the position.
        return null;
    }
}
