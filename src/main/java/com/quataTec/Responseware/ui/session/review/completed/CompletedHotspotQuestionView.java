/*
 * Shows a completed hotspot question in review mode, drawing its content from a
 * ReviewSessionViewModel. Each lookup hook fetches the question at the given offset position and
 * returns its HTML, text, image URL, the user's point or the correct-answer rectangles. A missing
 * question yields null. The hooks for progress dialogs, loading and taps do nothing, and
 * isReviewMode returns true. These hooks only supply stored data to the HotspotQuestionView base.
 */
package com.quataTec.Responseware.ui.session.review.completed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quataTec.Responseware.entities.session.CorrectAnswerRect;
import com.quataTec.Responseware.entities.session.polling.question.Coordinates;
import com.quataTec.Responseware.entities.session.review.Question;
import com.quataTec.Responseware.model.session.review.ReviewSessionViewModel;
import com.quataTec.Responseware.ui.session.HotspotQuestionView;

import java.util.List;

public class CompletedHotspotQuestionView extends HotspotQuestionView {
    private ReviewSessionViewModel reviewSessionViewModel;

    /**
     * The factory sets the model before returning. Views built through the layout constructors
     * have no model until setReviewSessionViewModel is called, and the lookup hooks below
     * dereference it.
     */
    public static CompletedHotspotQuestionView newInstance(Context context, ReviewSessionViewModel reviewSessionViewModel) {
        CompletedHotspotQuestionView hotspotQuestionView = new CompletedHotspotQuestionView(context);
        hotspotQuestionView.setReviewSessionViewModel(reviewSessionViewModel);
        return hotspotQuestionView;
    }

    public CompletedHotspotQuestionView(Context context) {
        super(context);
    }

    public CompletedHotspotQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompletedHotspotQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setReviewSessionViewModel(ReviewSessionViewModel reviewSessionViewModel) {
        this.reviewSessionViewModel = reviewSessionViewModel;
    }

    @Override
    protected boolean isReviewMode() {
        return true;
    }

    @Override
    protected String getQuestionHtml(int offsetPosition) {
        // Stored HTML is preferred. Otherwise the plain text is HTML-escaped, so characters such
        // as < show literally.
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
    protected String getSimpleQuestionHtml(int offsetPosition) {
        // No simple HTML or HTML URL is offered, so the base receives null for both.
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
    protected String getImageUrl(int offsetPosition) {
        Question question = this.reviewSessionViewModel.getQuestionByIndex(offsetPosition);
        if (question != null){
            return question.getImageUrl();
        }
        return null;
    }

    /**
     * The progress, loading and tap hooks do nothing, because the review shows stored content and
     * takes no new input.
     */
    @Override
    protected void showProgressDialog() {

    }

    @Override
    protected void hideProgressDialog() {

    }

    @Override
    protected boolean isCentered() {
        return false;
    }

    @Override
    protected void loadContent(int position) {

    }

    @Override
    protected void onTap(int offsetPosition, ImageView selectedImage, float x, float y) {
    }

    @Override
    protected Coordinates getResponse(int offsetPosition) {
        Question question = this.reviewSessionViewModel.getQuestionByIndex(offsetPosition);
        // Anonymous questions return null, so no point response is shown for them.
        if (question != null && !question.getIsAnonymous()){
            return question.getPointResponse();
        }
        return null;
    }

    @Override
    protected List<CorrectAnswerRect> getCorrectAnswerRects(int offsetPosition) {
        Question question = this.reviewSessionViewModel.getQuestionByIndex(offsetPosition);
        if (question != null){
            return question.getCorrectAnswerRectangles();
        }
        return null;
    }

    @Override
    protected String getQuestionHtmlUrl(int offsetPosition) {
        return null;
    }
}
