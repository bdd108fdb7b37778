/*
 * Base view for the question side of a hotspot page. A web view shows the question HTML and a
 * HotspotImage shows the picture the user taps, while subclasses supply per-index data and actions
 * through the abstract methods. updateView loads the question, starts the image download, then
 * sets answer or review mode. When the image arrives, the saved response marker and, in review
 * mode, the correct areas are laid onto it. handleLockMode turns tapping on or off and shows or
 * hides a progress dialog.
 */
package com.quataTec.Responseware.ui.session;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.session.CorrectAnswerRect;
import com.quataTec.Responseware.entities.session.LockMode;
import com.quataTec.Responseware.entities.session.polling.question.Coordinates;
import com.quataTec.Responseware.ui.SessionWebView;
import com.quataTec.Responseware.utility.AnimationUtility;
import com.quataTec.Responseware.utility.Loggable;
import com.quataTec.Responseware.utility.SimpleHtmlUtility;

import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class HotspotQuestionView extends SessionPageView {
    /**
     * Delay before a failed image load is tried again: 3000 ms.
     */
    private static final long RETRY_TIME = TimeUnit.SECONDS.toMillis(3);

    private SessionWebView webView;
    private HotspotImage hotspotImage;
    private View hotspotImageSpinner;
    /**
     * The image request in flight. A new download cancels it, and retry callbacks compare against
     * it to tell whether they are still current.
     */
    private FutureTarget<Drawable> futureTarget;

    protected final String TAG = getClass().getSimpleName();

    public HotspotQuestionView(Context context) {
        super(context);
        init();
    }

    public HotspotQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HotspotQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected abstract String getImageUrl(int index);
    protected abstract String getQuestionHtmlUrl(int index);
    protected abstract String getQuestionText(int index);
    protected abstract void loadContent(int index);
    protected abstract boolean isCentered();
    protected abstract void onTap(int index, ImageView imageView, float x, float y);
    protected abstract Coordinates getResponse(int index);
    protected abstract boolean isReviewMode();
    protected abstract String getQuestionHtml(int index);
    protected abstract String getSimpleQuestionHtml(int index);
    protected abstract void showProgressDialog();
    protected abstract void hideProgressDialog();
    protected abstract List<CorrectAnswerRect> getCorrectAnswerRects(int index);

    @Override
    public void updateView(int index) {
        String htmlUrl = getQuestionHtmlUrl(index);
        String htmlData = getQuestionHtml(index);
        String questionText = getQuestionText(index);

        // Ready HTML wins. Only when it is missing and a URL exists does downloadContent show
        // placeholder HTML and ask the subclass to load the rest. With neither, the web view keeps
        // what it showed before.
        if (htmlData != null) {
            showQuestion(htmlData);
        } else if (htmlUrl != null) {
            downloadContent(index);
        }

        if (questionText != null) {
            webView.setContentDescription(questionText);
        }

        // The download starts before the mode is set, and the marker and correct areas are applied
        // later from the load callback.
        downloadImage(index);

        if (isReviewMode()) {
            showReviewMode();
        } else {
            showAnswerMode(index);
        }
    }

    @Override
    public void recycleView() {}

    /**
     * Rebuilds the highlighted areas from the subclass's rectangles, each given as fractional
     * top-left and bottom-right corners. A null list changes nothing. If the image has no drawable
     * yet, addCorrectArea drops each area.
     */
    public void updateCorrectAnswer(int index) {
        if (getCorrectAnswerRects(index) != null) {
            hotspotImage.clearCorrectAreas();
            for (CorrectAnswerRect rect : getCorrectAnswerRects(index)) {
                hotspotImage.addCorrectArea(
                        rect.getTopLeft().getX(),
                        rect.getTopLeft().getY(),
                        rect.getBottomRight().getX(),
                        rect.getBottomRight().getY()
                );
            }

            // Needed because addCorrectArea does not invalidate by itself.
            hotspotImage.invalidate();
        }
    }

    private void init() {
        inflate(getContext(), R.layout.hotspot_question_view, this);
        webView = findViewById(R.id.hotspot_question_web_view);
        hotspotImage = findViewById(R.id.hotspot_question_image);
        hotspotImageSpinner = findViewById(R.id.hotspot_question_loading_screen);
    }

    @Override
    public void handleLockMode(int index, LockMode mode) {
        // LOCKED disables taps and shows the progress dialog. UNLOCKED re-enables taps outside
        // review mode and hides the dialog. PENDING disables taps but leaves the dialog as it is.
        switch (mode) {
            case LOCKED:
                hotspotImage.setOnPhotoTapListener(null);
                showProgressDialog();
                break;
            case UNLOCKED:
                if (!isReviewMode()) {
                    // The listener captures index, so a tap is reported for the page this call was
                    // made for.
                    hotspotImage.setOnPhotoTapListener((view, x, y) -> {
                        hotspotImage.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        onTap(index, view, x, y);
                    });
                }
                hideProgressDialog();
                break;
            case PENDING:
                hotspotImage.setOnPhotoTapListener(null);
                break;
        }
    }

    private void downloadImage(int index) {
        if (getImageUrl(index) != null) {
            // Shows the spinner in place of the image until onResourceReady swaps them back; while
            // retries run after a failure, the spinner stays.
            AnimationUtility.setLoadingTransition(hotspotImageSpinner, hotspotImage);
            // Cancels any earlier request so that only the newest one is tracked in futureTarget.
            if (futureTarget != null) {
                futureTarget.cancel(true);
            }
            futureTarget = Glide.with(this).load(getImageUrl(index)).fitCenter().listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Loggable.logException(getClass().getSimpleName(), e);
                    // Retries forever at RETRY_TIME intervals while the URL fails, unless a later
                    // load has replaced this one.
                    postDelayed(() -> {
                        if (target == futureTarget) {
                            downloadImage(index);
                        }
                    }, RETRY_TIME);
                    // Returning false lets Glide go on with its normal failure handling for the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Glide may report on a background thread; view updates are posted to the UI
                    // thread. Marker and correct areas (in review mode only) are applied after the
                    // drawable because both need its intrinsic size.
                    post(() -> {
                        if (resource != null) {
                            hotspotImage.setImageDrawable(resource);
                            Coordinates response = getResponse(index);
                            if (response != null) {
                                setImageMarker(response);
                            }

                            if (isReviewMode()) {
                                updateCorrectAnswer(index);
                            }

                            AnimationUtility.setContentLoadedTransition(hotspotImageSpinner, hotspotImage);
                        }
                    });

                    return false;
                }
            }).submit();
        }
    }

    private void showAnswerMode(int index) {
        // Tapping is enabled here even if the page was locked; a later LOCKED or PENDING in
        // handleLockMode removes it again.
        hotspotImage.setOnPhotoTapListener((view, x, y) -> {
            hotspotImage.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            onTap(index, view, x, y);
        });
        // Correct areas belong only to review mode, so any left from an earlier review are
        // removed.
        hotspotImage.clearCorrectAreas();
    }

    private void showReviewMode() {
        // Review mode is read-only, so taps are removed; correct areas are added once the image
        // loads.
        hotspotImage.setOnPhotoTapListener(null);
    }

    private void downloadContent(int index){
        // Shows the simple HTML at once as a placeholder while loadContent fetches the full
        // content for this index.
        showQuestion(getSimpleQuestionHtml(index));
        loadContent(index);
    }

    /**
     * A null coordinate clears the marker rather than leaving the last one on screen.
     */
    protected void setImageMarker(Coordinates coord) {
        if (coord != null) {
            hotspotImage.setMarker(coord.getX(), coord.getY());
        } else {
            hotspotImage.clearMarker();
        }
    }

    protected void showQuestion(String htmlData) {
        if (htmlData != null) {
            // Wraps the fragment into a full page, centred or not as the subclass says. Null HTML
            // leaves the web view unchanged.
            String wrappedHtml = SimpleHtmlUtility.wrapHtml(getContext(), htmlData, isCentered());
            webView.loadData(wrappedHtml);
        }
    }
}
