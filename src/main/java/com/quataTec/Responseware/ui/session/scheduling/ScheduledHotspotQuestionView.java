/*
 * Lets a participant answer a scheduled hotspot question by tapping its image. The view looks up
 * each question by index through the questions view model to get its image URL, HTML or text, and
 * any saved point. A tap is drawn and stored as a pending response on the question at once, then
 * submitted through the questions view model. The reply lands in onAfterSubmitted, which keeps or
 * rolls back the pending point. The session view model is shared state: controls are locked before
 * each submit and unlocked in the callback, and it carries the session id and the current error.
 */
package com.quataTec.Responseware.ui.session.scheduling;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.entities.session.CorrectAnswerRect;
import com.quataTec.Responseware.entities.session.polling.question.Coordinates;
import com.quataTec.Responseware.entities.session.scheduling.Question;
import com.quataTec.Responseware.entities.session.scheduling.SessionError;
import com.quataTec.Responseware.entities.session.scheduling.SessionErrorType;
import com.quataTec.Responseware.fragment.session.scheduling.ScheduledSessionFragment;
import com.quataTec.Responseware.model.session.scheduling.ScheduledQuestionsViewModel;
import com.quataTec.Responseware.model.session.scheduling.ScheduledSessionViewModel;
import com.quataTec.Responseware.ui.session.HotspotQuestionView;

import java.util.List;

/**
 * Hotspot Question view
 * Usage: HotspotQuestionView activities should call newInstance instead of calling the constructor.
 */
public class ScheduledHotspotQuestionView extends HotspotQuestionView {
    /**
     * Preferred way to build the view, because it wires the fragment and both view models straight
     * after construction. The overridden hooks below use scheduledQuestionsViewModel and
     * scheduledSessionViewModel without null checks, so a view made with a bare constructor fails
     * on its first lookup or tap.
     */
    public static ScheduledHotspotQuestionView newInstance(Context context,
                                                           ScheduledSessionFragment sessionFragment,
                                                           ScheduledSessionViewModel scheduledSessionViewModel,
                                                           ScheduledQuestionsViewModel scheduledQuestionsViewModel) {
        ScheduledHotspotQuestionView view = new ScheduledHotspotQuestionView(context);
        view.setSessionFragment(sessionFragment);
        view.setScheduledSessionViewModel(scheduledSessionViewModel);
        view.setScheduledQuestionsViewModel(scheduledQuestionsViewModel);
        return view;
    }

    /**
     * Passed along with every submit request and used to show and hide the progress dialog.
     */
    private ScheduledSessionFragment sessionFragment;
    /**
     * Supplies the session id, the shared control lock and the current session error.
     */
    private ScheduledSessionViewModel scheduledSessionViewModel;
    /**
     * Source of every question looked up by index, and the route for submitting answers.
     */
    private ScheduledQuestionsViewModel scheduledQuestionsViewModel;

    public void setSessionFragment(ScheduledSessionFragment sessionFragment) {
        this.sessionFragment = sessionFragment;
    }

    public void setScheduledSessionViewModel(ScheduledSessionViewModel scheduledSessionViewModel) {
        this.scheduledSessionViewModel = scheduledSessionViewModel;
    }

    public void setScheduledQuestionsViewModel(ScheduledQuestionsViewModel scheduledQuestionsViewModel) {
        this.scheduledQuestionsViewModel = scheduledQuestionsViewModel;
    }

    public ScheduledHotspotQuestionView(Context context) {
        super(context);
    }

    public ScheduledHotspotQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduledHotspotQuestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Always answering live; this view never switches to review mode.
     */
    @Override
    protected boolean isReviewMode() {
        return false;
    }

    /**
     * Handles a tap at point (x, y) on the image of the question at index; if no question exists
     * there, the tap is ignored.
     */
    @Override
    protected void onTap(int index, ImageView imageView, float x, float y) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(index);
        if (question != null) {
            // Clears any earlier error and locks the controls so that a second answer cannot be
            // sent while this one is in flight; onAfterSubmitted unlocks them.
            scheduledSessionViewModel.setSessionError(null);

            scheduledSessionViewModel.lockControls();

            Coordinates coords = new Coordinates(x, y);

            // The marker is drawn and the point is stored as pending before the server replies, so
            // the tap shows at once; the callback decides whether it stays.
            setImageMarker(coords);

            question.setPendingHotspotResponse(coords);

            // The callback receives the question object captured here, not a fresh lookup by
            // index.
            scheduledQuestionsViewModel.submitHotspotResponse(scheduledSessionViewModel.getSessionId(),
                    question.getId(), coords, sessionFragment, event -> onAfterSubmitted(event, question));
        }
    }

    /**
     * Turns the reply into an outcome: a null response body counts as failure, and the error is
     * parsed from the HTTP exception. If the parsed error has no type, it is labelled
     * FAILED_SUBMIT_ANSWER, so a failure always carries a type.
     */
    protected void onAfterSubmitted(ApiResponseEvent<String> event, Question question) {
        SessionError error = null;

        if (event.getResponse() == null) {
            error = SchedulingEndpoints.parseSessionError(TAG, event.getHttpException());

            if (error.getType() == null) {
                error.setType(SessionErrorType.FAILED_SUBMIT_ANSWER);
            }
        }

        if (error == null) {
            // On success, the pending point is committed to the question.
            question.savePendingResponses();
        } else {
            // On failure, the pending change is rolled back and the marker is redrawn from the
            // pending hotspot value that the rollback leaves, so the rejected tap is no longer
            // shown.
            question.revertPendingResponses();

            setImageMarker(question.getPendingHotspotResponse());
        }

        // Controls are unlocked before the error is published; on success, setting a null error
        // clears any earlier message.
        scheduledSessionViewModel.unlockControls();

        scheduledSessionViewModel.setSessionError(error);
    }

    /**
     * Returns the image url.
     * @param index int Index of question
     * @return String
     */
    @Override
    protected String getImageUrl(int index) {
        // Null when no question exists at index.
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(index);

        return question != null ? question.getImageUrl() : null;
    }

    /**
     * Returns the correct answer rects.
     * @param index int Index of question
     * @return List of answer rects
     */
    @Override
    protected List<CorrectAnswerRect> getCorrectAnswerRects(int index) {
        // No correct-answer rectangles are supplied for scheduled hotspot questions.
        return null;
    }

    /**
     * Returns the selected coordinates.
     * @param index int Index of question
     * @return Coordinates
     */
    @Override
    protected Coordinates getResponse(int index) {
        // Reads the point from the question's response object, not from its pending hotspot value;
        // null when the question or its response is missing.
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(index);
        return question != null && question.getResponse() != null ? question.getResponse().getPointResponse() : null;
    }

    @Override
    protected boolean isCentered() {
        return false;
    }

    /**
     * Nothing is loaded here, because every getter reads directly from the questions view model.
     */
    @Override
    protected void loadContent(int index) {
    }

    /**
     * Returns the question in html format.
     * @param index int Index of question
     * @return String
     */
    @Override
    protected String getQuestionHtml(int index) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(index);

        // Stored HTML is preferred; otherwise the plain text is HTML-escaped, so "a < b" is shown
        // literally as "a &lt; b".
        return question != null ?
                question.getHtml() != null ? question.getHtml() : TextUtils.htmlEncode(question.getText()) : null;
    }

    /**
     * Returns the question in plain format.
     * @param index int Index of question
     * @return String
     */
    @Override
    protected String getQuestionText(int index) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(index);

        return question != null ? question.getText() : null;
    }

    /**
     * Show the dialog for the scheduled application.
     */
    @Override
    protected void showProgressDialog() {
        // Delegates to the fragment, which must have been set through newInstance.
        sessionFragment.showProgressDialog();
    }

    /**
     * Hide the dialog for the scheduled application.
     */
    @Override
    protected void hideProgressDialog() {
        sessionFragment.hideProgressDialog();
    }

    @Override
    protected String getQuestionHtmlUrl(int index) {
        // No external HTML URL or simplified HTML is supplied for scheduled questions.
        return null;
    }

    @Override
    protected String getSimpleQuestionHtml(int index) {
        return null;
    }
}
