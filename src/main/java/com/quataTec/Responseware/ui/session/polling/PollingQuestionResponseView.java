/*
 * Supplies the shared question response view with the user's response text, whether a clear action
 * applies and, in review, the correct answers and range bounds. Like the other polling views, it
 * resolves a non-negative position to a self-paced question and a negative one to the
 * presentation's current question. Review data always comes from the presentation model, whatever
 * the position. Clearing runs the same cycle as answering: lock the controls, update pending,
 * submit, then save or revert. The clear is sent with -1 as the chosen index.
 */
package com.quataTec.Responseware.ui.session.polling;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.entities.session.polling.question.Question;
import com.quataTec.Responseware.entities.session.polling.question.QuestionType;
import com.quataTec.Responseware.entities.session.polling.review.CorrectAnswer;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;
import com.quataTec.Responseware.fragment.session.polling.PollingPageFragment;
import com.quataTec.Responseware.model.session.polling.PollingDataModel;
import com.quataTec.Responseware.model.session.polling.PresentationDataModel;
import com.quataTec.Responseware.model.session.polling.SelfPacedDataModel;
import com.quataTec.Responseware.ui.session.QuestionResponseView;

import java.util.List;

public class PollingQuestionResponseView extends QuestionResponseView {

    private PollingPageFragment fragment;
    private PollingDataModel pollingDataModel;
    private SelfPacedDataModel selfPacedDataModel;
    private PresentationDataModel presentationDataModel;

    public static PollingQuestionResponseView newInstance(Context context, PollingPageFragment fragment, PollingDataModel pollingDataModel, PresentationDataModel presentationDataModel, SelfPacedDataModel selfPacedDataModel) {
        PollingQuestionResponseView questionResponseView = new PollingQuestionResponseView(context);
        questionResponseView.setFragment(fragment);
        questionResponseView.setPollingDataModel(pollingDataModel);
        questionResponseView.setSelfPacedDataModel(selfPacedDataModel);
        questionResponseView.setPresentationDataModel(presentationDataModel);

        return questionResponseView;
    }

    public PollingQuestionResponseView(Context context) {
        super(context);
    }

    public PollingQuestionResponseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PollingQuestionResponseView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public void setSelfPacedDataModel(SelfPacedDataModel selfPacedDataModel){
        this.selfPacedDataModel = selfPacedDataModel;
    }

    /**
     * False when no question resolves for the position.
     */
    @Override
    protected boolean hasResponses(int position) {
        return getQuestion(position) != null && getQuestion(position).hasResponses();
    }

    /**
     * Clear is offered only outside review and only for questions that allow more than one
     * response. A question with a response limit of 1 never gets it.
     */
    @Override
    protected boolean showClear(int position) {
        Question question = getQuestion(position);

        return !(pollingDataModel.getSessionState() == BundleMessageType.REVIEW) &&
            question != null &&
            question.getResponseLimit() > 1;
    }

    @Override
    protected boolean showAnonymous(int position){
        return false;
    }

    /**
     * Hotspot questions are excluded, and a position with no question also gives false.
     */
    @Override
    protected boolean showUserResponse(int position){
        return getQuestion(position) != null && getQuestion(position).getType() != QuestionType.HOT_SPOT;
    }

    private Question getQuestion(int position){
        if (position >= 0){
            return selfPacedDataModel.getQuestion(position);
        }
        return presentationDataModel.getQuestion();
    }

    /**
     * Returns an empty string, not null, when no question resolves, like the other text getters
     * here.
     */
    @Override
    protected String getResponseText(int position) {
        if (getQuestion(position) != null) {
            return getQuestion(position).getResponseText();
        }

        return "";
    }

    //Review Mode : CorrectAnswer List String
    @Override
    protected String getCorrectResponseText(int position) {
        // For example, a list of "A" and "C" becomes "A, C", and a single "7" stays "7". The
        // position is ignored because the correct answer always comes from the presentation model.
        // The result is empty when there is no correct answer or its list is empty.
        if (getCorrectAnswer() != null) {
            List<String> answers = getCorrectAnswer().getCorrectAnswerList();

            if (answers != null && !answers.isEmpty()){
                StringBuilder answerResponse = new StringBuilder();

                for (int i = 0; i < answers.size(); i++) {
                    answerResponse.append(answers.get(i));

                    //Note: this will NOT add a comma to the last item in the list
                    if (i != (answers.size() - 1)) {
                        answerResponse.append(", ");
                    }
                }

                return answerResponse.toString();
            }
        }

        return "";
    }

    /**
     * The range bounds pass through as strings from the review correct answer. They are empty when
     * there is none, and the position is ignored; getRangeMax works the same way.
     */
    @Override
    protected String getRangeMin(int position){
        if (getCorrectAnswer() != null){
            return getCorrectAnswer().getRangeMin();
        }

        return "";
    }

    @Override
    protected String getRangeMax(int position){
        if (getCorrectAnswer() != null){
            return getCorrectAnswer().getRangeMax();
        }

        return "";
    }

    private CorrectAnswer getCorrectAnswer(){
        return presentationDataModel.getReviewCorrectAnswer();
    }

    /**
     * Passing -1 as the chosen index to the pending-response update expresses the clear. The
     * result is then submitted exactly as an answer would be, in whichever mode is active.
     */
    @Override
    protected void onClear(int position) {
        Question question = getQuestion(position);

        if (question != null){
            pollingDataModel.lockControls();
            question.updatePendingMultipleChoiceResponse(-1);
            if (pollingDataModel.isPresentationMode()) {
                presentationDataModel.submitResponses(question.getPendingResponses(), fragment, (submitEvent) -> onAfterSubmitted(submitEvent, question));
            } else {
                selfPacedDataModel.addToResponseQueue(question.getPendingResponses());
                selfPacedDataModel.submitSelfPacedResponses(fragment, (submitEvent) -> onAfterSubmitted(submitEvent, question));
            }
        }

    }

    /**
     * Success saves the pending responses and clears the self-paced queue. Failure reverts and
     * shows a toast only in presentation mode. Controls unlock in every case, ending the lock
     * taken in onClear.
     */
    private void onAfterSubmitted(ApiResponseEvent<String> submitEvent, final Question question) {
        if (submitEvent.getResponse() != null) {
            question.savePendingResponses();
            selfPacedDataModel.clearResponseQueue();
        } else if (pollingDataModel.isPresentationMode()){
            question.revertPendingResponses();
            Toast.makeText(getContext(), R.string.error_submitting_answer, Toast.LENGTH_SHORT).show();
        }
        pollingDataModel.unlockControls();
    }
}
