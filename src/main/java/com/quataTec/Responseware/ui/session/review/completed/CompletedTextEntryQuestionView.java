/*
 * Shows a completed text-entry question by looking up the question at a page position in the
 * review view model. It renders that question's HTML, or its escaped plain text when no HTML
 * exists. No HTML URL or simple HTML is offered and loadContent does nothing, so only the two text
 * getters supply content here.
 */
package com.quataTec.Responseware.ui.session.review.completed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quataTec.Responseware.entities.session.review.Question;
import com.quataTec.Responseware.model.session.review.ReviewSessionViewModel;
import com.quataTec.Responseware.ui.session.TextEntryQuestionView;

public class CompletedTextEntryQuestionView extends TextEntryQuestionView {


    /**
     * Must be set, through newInstance or the setter, before any getter runs, because each getter
     * dereferences it directly.
     */
    private ReviewSessionViewModel reviewSessionViewModel;

    public static CompletedTextEntryQuestionView newInstance(Context context, ReviewSessionViewModel reviewSessionViewModel) {
        CompletedTextEntryQuestionView view = new CompletedTextEntryQuestionView(context);
        view.setReviewSessionViewModel(reviewSessionViewModel);
        return view;
    }

    public CompletedTextEntryQuestionView(Context context) {
        super(context);
    }

    public CompletedTextEntryQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompletedTextEntryQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setReviewSessionViewModel(ReviewSessionViewModel viewModel) {
        this.reviewSessionViewModel = viewModel;
    }

    @Override
    protected String getQuestionHtml(int position) {
        Question question = reviewSessionViewModel.getQuestionByIndex(position);
        if (question != null) {
            if (question.getHtml() != null) {
                return question.getHtml();
            } else {
                // Escapes the plain text so it can sit inside HTML; for example, "a < b" becomes
                // "a &lt; b".
                return TextUtils.htmlEncode(question.getText());
            }
        }
        // Null when the position has no question.
        return null;
    }

    @Override
    protected String getQuestionText(int position) {
        Question question = reviewSessionViewModel.getQuestionByIndex(position);
        if (question != null) {
            return question.getText();
        }
        return null;
    }

    @Override
    protected String getQuestionHtmlUrl(int position) {
        return null;
    }

    @Override
    protected String getSimpleQuestionHtml(int position) {
        return null;
    }

    /**
     * Does nothing; content comes from the getters above.
     */
    @Override
    protected void loadContent(int position) {

    }
}
