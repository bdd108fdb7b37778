/*
 * Draws the answer side of a hotspot flashcard: the question's image, centered and in review mode,
 * with the question's correct-answer rectangles taken from the review view model. Text, HTML, the
 * response and the remote content all come back null or empty, and taps and progress dialogs are
 * no-ops. This class therefore supplies nothing beyond the image and its marked areas.
 */
package com.quataTec.Responseware.ui.session.review.flashcard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quataTec.Responseware.entities.session.CorrectAnswerRect;
import com.quataTec.Responseware.entities.session.polling.question.Coordinates;
import com.quataTec.Responseware.entities.session.review.Question;
import com.quataTec.Responseware.model.session.review.ReviewSessionViewModel;
import com.quataTec.Responseware.ui.session.HotspotQuestionView;

import java.util.List;

public class FlashcardHotspotAnswerView extends HotspotQuestionView {

    /**
     * Set through setReviewSessionViewModel before use; the image and rectangle getters read it
     * without a null check.
     */
    private ReviewSessionViewModel reviewSessionViewModel;

    public FlashcardHotspotAnswerView(Context context) {
        super(context);
    }

    public FlashcardHotspotAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashcardHotspotAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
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
    protected boolean isReviewMode() {
        return true;
    }

    @Override
    protected void showProgressDialog() {

    }

    @Override
    protected void hideProgressDialog() {

    }

    @Override
    protected String getImageUrl(int position) {
        // Same lookup by position as getCorrectAnswerRects, so the image and its rectangles come
        // from one question.
        Question question = reviewSessionViewModel.getQuestionByIndex(position);
        if (question != null) {
            return question.getImageUrl();
        }
        return null;
    }

    @Override
    protected void loadContent(int position) {

    }

    @Override
    protected String getSimpleQuestionHtml(int position) {
        return null;
    }

    @Override
    protected Coordinates getResponse(int position) {
        // No response coordinates are given, so only the correct areas come from this view.
        return null;
    }

    @Override
    protected List<CorrectAnswerRect> getCorrectAnswerRects(int position) {
        Question question = reviewSessionViewModel.getQuestionByIndex(position);
        if (question != null) {
            return question.getCorrectAnswerRectangles();
        }
        // With no question at the position, no rectangles are returned.
        return null;
    }

    @Override
    protected String getQuestionHtml(int position) {
        return null;
    }

    @Override
    protected String getQuestionText(int position) {
        return null;
    }

    @Override
    protected String getQuestionHtmlUrl(int position) {
        return null;
    }

    /**
     * Taps are ignored; the answer side only displays.
     */
    @Override
    protected void onTap(int position, ImageView imageView, float x, float y) {

    }
}
