/*
 * Adapts the shared hotspot question view to a polling presentation: every getter ignores its
 * position argument and reads the presentation data model's current question, returning null when
 * there is none. A tap draws the marker at once, locks the polling controls, records the
 * coordinates as pending on the question and submits them. onAfterSubmitted then either saves the
 * pending point or reverts it and redraws the marker, and it unlocks the controls in both cases.
 * Question HTML is fetched on demand by loadContent, which reports DOWNLOADING and then
 * DOWNLOAD_SUCCEEDED or DOWNLOAD_FAILED through the polling data model.
 */
package com.quataTec.Responseware.ui.session.polling;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.Toast;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.entities.session.CorrectAnswerRect;
import com.quataTec.Responseware.entities.session.polling.ContentStatus;
import com.quataTec.Responseware.entities.session.polling.question.Content;
import com.quataTec.Responseware.entities.session.polling.question.Coordinates;
import com.quataTec.Responseware.entities.session.polling.question.Question;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;
import com.quataTec.Responseware.fragment.session.polling.PollingPageFragment;
import com.quataTec.Responseware.model.session.polling.PollingDataModel;
import com.quataTec.Responseware.model.session.polling.PresentationDataModel;
import com.quataTec.Responseware.ui.session.HotspotQuestionView;
import com.quataTec.Responseware.utility.SimpleHtmlUtility;

import java.util.List;

public class PollingHotspotQuestionView extends HotspotQuestionView{

    private PollingPageFragment fragment;
    private PollingDataModel pollingDataModel;
    private PresentationDataModel presentationDataModel;

    /**
     * Builds the view and injects the fragment and both data models. The overrides use these
     * fields directly, so a view made with any other constructor needs all three setters called
     * before the base view calls into it.
     */
    public static PollingHotspotQuestionView newInstance(Context context, PollingPageFragment fragment, PollingDataModel pollingDataModel, PresentationDataModel presentationDataModel) {
        PollingHotspotQuestionView view = new PollingHotspotQuestionView(context);
        view.setFragment(fragment);
        view.setPollingDataModel(pollingDataModel);
        view.setPresentationDataModel(presentationDataModel);

        return view;
    }

    public PollingHotspotQuestionView(Context context) {
        super(context);
    }

    public PollingHotspotQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PollingHotspotQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFragment(PollingPageFragment fragment) {
        this.fragment = fragment;
    }

    public void setPollingDataModel(PollingDataModel pollingDataModel) {
        this.pollingDataModel = pollingDataModel;
    }

    public void setPresentationDataModel(PresentationDataModel presentationDataModel){

        this.presentationDataModel = presentationDataModel;
    }

    /**
     * The marker is drawn before the request returns, so the tap shows at once. Controls stay
     * locked from here until onAfterSubmitted runs, and that callback unlocks them on success and
     * on failure alike.
     */
    @Override
    protected void onTap(int position, ImageView imageView, float x, float y) {
        Coordinates coordinates = new Coordinates(x, y);
        setImageMarker(coordinates);
        pollingDataModel.lockControls();
        // The point is stored as pending rather than saved, so the callback can either keep it or
        // fall back with revertPendingHotspotResponse.
        presentationDataModel.getQuestion().setPendingHotspotResponse(coordinates);
        presentationDataModel.submitHotspotResponses(coordinates, fragment, this::onAfterSubmitted);
    }

    @Override
    protected String getImageUrl(int position) {
        if (presentationDataModel.getQuestion() != null) {
            return presentationDataModel.getQuestion().getImageUrl();
        }

        return null;
    }

    @Override
    protected String getQuestionHtml(int position) {
        if (presentationDataModel.getQuestion() != null) {
            return presentationDataModel.getQuestion().getHtml();
        }

        return null;
    }

    @Override
    protected String getQuestionText(int position) {
        if (presentationDataModel.getQuestion() != null) {
            return presentationDataModel.getQuestion().getText();
        }

        return null;
    }

    @Override
    protected Coordinates getResponse(int position) {
        if (presentationDataModel.getQuestion() != null) {
            return presentationDataModel.getQuestion().getHotspotResponse();
        }

        return null;
    }

    /**
     * The correct-answer rectangles come from the review correct answer, not from the question.
     * The result is null whenever the model holds no review correct answer.
     */
    @Override
    protected List<CorrectAnswerRect> getCorrectAnswerRects(int position) {
        if (presentationDataModel.getReviewCorrectAnswer() != null) {
            return presentationDataModel.getReviewCorrectAnswer().getCorrectAnswerRectangles();
        }

        return null;
    }

    /**
     * True only while the polling session state equals REVIEW.
     */
    @Override
    protected boolean isReviewMode() {
        return pollingDataModel.getSessionState().equals(BundleMessageType.REVIEW);
    }

    @Override
    protected void showProgressDialog(){
        fragment.showProgressDialog();
    }

    @Override
    protected void hideProgressDialog(){
        fragment.hideProgressDialog();
    }

    /**
     * A non-null response counts as success, and the pending point is kept. A null response shows
     * a short error toast and reverts the pending point. The marker then moves to whatever the
     * question holds as pending after the revert, which undoes the draw made in onTap.
     */
    private void onAfterSubmitted(ApiResponseEvent<String> submitEvent) {
        if (submitEvent.getResponse() != null){
            presentationDataModel.getQuestion().savePendingHotspotResponse();
        } else {
            Toast.makeText(getContext(), R.string.error_submitting_answer, Toast.LENGTH_SHORT).show();
            presentationDataModel.getQuestion().revertPendingHotspotResponse();
            setImageMarker(presentationDataModel.getQuestion().getPendingHotspotResponse());
        }
        pollingDataModel.unlockControls();
    }

    @Override
    protected String getQuestionHtmlUrl(int position) {
        if (presentationDataModel.getQuestion() != null) {
            return presentationDataModel.getQuestion().getHtmlUrl();
        }

        return null;
    }

    /**
     * Builds fallback HTML from the question's text, answers and matching data through
     * SimpleHtmlUtility. Returns null when no question is current.
     */
    @Override
    protected String getSimpleQuestionHtml(int position) {
        if (presentationDataModel.getQuestion() != null) {
            return SimpleHtmlUtility.buildSimpleHtml(
                getContext(),
                presentationDataModel.getQuestion().getText(),
                presentationDataModel.getQuestion().getAnswers(),
                presentationDataModel.getQuestion().getMatching());
        }

        return null;
     }

    /**
     * Does nothing when no question is current, so a DOWNLOADING event is never sent without a
     * later success or failure event.
     */
    @Override
    protected void loadContent(int position){
        if (presentationDataModel.getQuestion() != null) {
            Question question = presentationDataModel.getQuestion();
            pollingDataModel.dispatchContentStatusEvent(ContentStatus.DOWNLOADING);
            // The question is captured when the load starts, so the HTML is stored on the question
            // it was requested for.
            pollingDataModel.loadContent(question.getId(), fragment, loadContentEvent -> onContentLoaded(loadContentEvent, question));
        }
    }

    /**
     * The HTML is saved on the question that was requested even if the presentation has moved on.
     * It is shown only when that same instance, compared by reference, is still current. For
     * example, if question A's download finishes after question B appeared, A keeps its HTML and
     * B's display is left alone.
     */
    private void onContentLoaded(ApiResponseEvent<Content> loadContentEvent, Question question){
        Content content = loadContentEvent.getResponse();
        if (content != null){
            question.setHtml(content.getHtml());
            if (question == presentationDataModel.getQuestion()) {
                showQuestion(content.getHtml());
            }
            pollingDataModel.dispatchContentStatusEvent(ContentStatus.DOWNLOAD_SUCCEEDED);
        } else {
            pollingDataModel.dispatchContentStatusEvent(ContentStatus.DOWNLOAD_FAILED);
        }
    }

    @Override
    protected boolean isCentered(){
        return false;
    }

}
