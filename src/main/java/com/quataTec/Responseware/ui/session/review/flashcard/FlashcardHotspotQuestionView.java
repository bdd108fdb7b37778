/*
 * Draws the question side of a hotspot flashcard: the question's HTML or escaped text and its
 * image, centered and in review mode, read by position from the review view model. Unlike
 * FlashcardHotspotAnswerView it returns no correct-answer rectangles, so no marked areas come from
 * this side. The response is null, and taps, loading and progress dialogs are no-ops.
 */
package com.quataTec.Responseware.ui.session.review.flashcard;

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

public class FlashcardHotspotQuestionView extends HotspotQuestionView {

    /**
     * Must be set before any getter runs; the HTML, text and image getters read it without a null
     * check.
     */
    private ReviewSessionViewModel reviewSessionViewModel;

    public FlashcardHotspotQuestionView(Context context) {
        super(context);
    }

    public FlashcardHotspotQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashcardHotspotQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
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
    protected String getQuestionHtml(int position) {
        Question question = reviewSessionViewModel.getQuestionByIndex(position);
        if (question != null) {
            if (question.getHtml() != null) {
                return question.getHtml();
            } else {
                // No HTML is stored, so the plain text is escaped; "Tom & Jerry" would become "Tom
                // &amp; Jerry".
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
        // No question at the position gives null text.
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

    @Override
    protected Coordinates getResponse(int position) {
        return null;
    }

    @Override
    protected String getImageUrl(int position) {
        // Same image URL lookup as the answer view, so both sides of a card show one image.
        Question question = reviewSessionViewModel.getQuestionByIndex(position);
        if (question != null) {
            return question.getImageUrl();
        }
        return null;
    }

    @Override
    protected List<CorrectAnswerRect> getCorrectAnswerRects(int position) {
        // Keeps the correct areas off the question side.
        return null;
    }

    @Override
    protected void loadContent(int position) {

    }

    /**
     * Taps are not recorded, and getResponse also stays null.
     */
    @Override
    protected void onTap(int position, ImageView imageView, float x, float y) {

    }

}
