/*
 * Binds the shared text-entry view to polling questions. Typed text is stored as the question's
 * pending responses and submitted in presentation or self-paced mode. Positions resolve as in the
 * other polling views: non-negative to a self-paced question, negative to the presentation's
 * current question. The submitted state comes from the question itself, which must have responses
 * and no edited text. onAfterSubmitted saves or reverts the pending text and unlocks the controls.
 */
package com.quataTec.Responseware.ui.session.polling;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.entities.session.polling.question.Question;
import com.quataTec.Responseware.entities.session.polling.question.ResponseType;
import com.quataTec.Responseware.entities.session.polling.responses.Responses;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.model.session.polling.PollingDataModel;
import com.quataTec.Responseware.model.session.polling.PresentationDataModel;
import com.quataTec.Responseware.model.session.polling.SelfPacedDataModel;
import com.quataTec.Responseware.ui.session.TextEntryAnswerView;

public class PollingTextEntryAnswerView extends TextEntryAnswerView {

    private BaseFragment fragment;
    private PollingDataModel pollingDataModel;
    private PresentationDataModel presentationDataModel;
    private SelfPacedDataModel selfPacedDataModel;

    /**
     * Injects the fragment and all three data models. The self-paced model is used in both modes,
     * because a successful submit clears its queue.
     */
    public static PollingTextEntryAnswerView newInstance(Context context, BaseFragment fragment, PollingDataModel pollingDataModel, PresentationDataModel presentationDataModel, SelfPacedDataModel selfPacedDataModel) {
        PollingTextEntryAnswerView view = new PollingTextEntryAnswerView(context);
        view.setFragment(fragment);
        view.setPollingDataModel(pollingDataModel);
        view.setPresentationDataModel(presentationDataModel);
        view.setSelfPacedDataModel(selfPacedDataModel);

        return view;
    }

    public void setFragment (BaseFragment fragment){
        this.fragment = fragment;
    }

    public void setPollingDataModel(PollingDataModel pollingDataModel){
        this.pollingDataModel = pollingDataModel;
    }

    public void setPresentationDataModel(PresentationDataModel presentationDataModel){
        this.presentationDataModel = presentationDataModel;
    }

    public void setSelfPacedDataModel(SelfPacedDataModel selfPacedDataModel){
        this.selfPacedDataModel = selfPacedDataModel;
    }

    public PollingTextEntryAnswerView(Context context) {
        super(context);
    }

    public PollingTextEntryAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PollingTextEntryAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True only for questions whose response type is NUMERIC.
     */
    @Override
    protected boolean isNumeric(int position){
        return getQuestion(position) != null && getQuestion(position).getResponseType() == ResponseType.NUMERIC;
    }

    /**
     * Editing after a submit turns this false again. For example, a saved "12" that is later
     * changed to "13" reports as unsubmitted until the new text is saved.
     */
    @Override
    protected boolean isSubmitted(int position){
        Question question = getQuestion(position);

        return question != null && question.hasResponses() && !question.hasEditedTextResponse();
    }

    @Override
    protected boolean hasResponses(int position){
        return getQuestion(position) != null && getQuestion(position).hasResponses();
    }

    @Override
    protected boolean isFirstResponseOnly(int position){
        return getQuestion(position) != null && getQuestion(position).isFirstResponseOnly();
    }

    /**
     * Returns 0 when no question resolves, and otherwise the question's length limit.
     */
    @Override
    protected int getMaxLength(int position){
        if (getQuestion(position) != null) {
            return getQuestion(position).getLength();
        }

        return 0;
    }

    /**
     * Reads only the first pending response. It is empty when there is no question, no pending
     * responses, or an empty response list.
     */
    @Override
    protected String getAnswerText(int position){
        Question question = getQuestion(position);

        if (question != null && question.getPendingResponses() != null && !question.getPendingResponses().getResponses().isEmpty()) {
            return getQuestion(position).getPendingResponses().getResponses().get(0);
        }

        return "";
    }

    /**
     * Replaces the pending responses on every change with a new Responses built from the question
     * id and this text. getAnswerText therefore reads back what was last set.
     */
    @Override
    protected void setAnswerText(int position, String answer){
        Question question = getQuestion(position);

        if (question != null) {
            question.setPendingResponses(new Responses(question.getId(), answer));
        }
    }

    /**
     * Sends the question's pending responses, which setAnswerText keeps in step with the typed
     * text. Controls stay locked until onAfterSubmitted runs.
     */
    @Override
    protected void onSubmit(int position, String answer) {
        pollingDataModel.lockControls();
        Question question = getQuestion(position);

        if (pollingDataModel.isPresentationMode()){
            presentationDataModel.submitResponses(question.getPendingResponses(), fragment, (submitEvent) -> onAfterSubmitted(submitEvent, question));
        } else {
            selfPacedDataModel.addToResponseQueue(question.getPendingResponses());
            selfPacedDataModel.submitSelfPacedResponses(fragment, (submitEvent) -> onAfterSubmitted(submitEvent, question));
        }
    }

    /**
     * Zero and above index into the self-paced questions, and a negative position means the
     * presentation's current question.
     */
    private Question getQuestion(int position){
        if (position >= 0){
            return selfPacedDataModel.getQuestion(position);
        }
        return presentationDataModel.getQuestion();
    }

    /**
     * Success saves the pending text and clears the self-paced queue. Failure reverts and shows a
     * toast only in presentation mode. Controls unlock on every path.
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
