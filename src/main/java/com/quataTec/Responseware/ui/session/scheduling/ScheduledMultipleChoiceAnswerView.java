/*
 * Shows the summary of a participant's answer to a scheduled multiple-choice question: whether it
 * was answered, the chosen answer text, and a clear action that appears only for multiple-response
 * scoring. Each question is looked up by index through the questions view model. Clearing updates
 * the question's pending selection first, then asks the server to clear the stored response. The
 * callback commits or rolls back that change, unlocks the shared controls and publishes any error
 * on the session view model. Correct-answer and range texts are not used here and come back empty.
 */
package com.quataTec.Responseware.ui.session.scheduling;

import android.content.Context;
import android.util.AttributeSet;

import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.entities.session.scheduling.Question;
import com.quataTec.Responseware.entities.session.scheduling.ScoringType;
import com.quataTec.Responseware.entities.session.scheduling.SessionError;
import com.quataTec.Responseware.entities.session.scheduling.SessionErrorType;
import com.quataTec.Responseware.fragment.session.scheduling.ScheduledSessionFragment;
import com.quataTec.Responseware.model.session.scheduling.ScheduledQuestionsViewModel;
import com.quataTec.Responseware.model.session.scheduling.ScheduledSessionViewModel;
import com.quataTec.Responseware.ui.session.QuestionResponseView;

/**
 * Multiple choice response view in a session.
 * Usage: QuestionView activities should call newInstance instead of calling the constructor.
 */
public class ScheduledMultipleChoiceAnswerView extends QuestionResponseView {
    /**
     * Preferred way to build the view: it sets the fragment and both view models, which the hooks
     * below dereference without null checks.
     */
    public static ScheduledMultipleChoiceAnswerView newInstance(Context context,
                                                                ScheduledSessionFragment sessionFragment,
                                                                ScheduledSessionViewModel scheduledSessionViewModel,
                                                                ScheduledQuestionsViewModel scheduledQuestionsViewModel) {
        ScheduledMultipleChoiceAnswerView view = new ScheduledMultipleChoiceAnswerView(context);
        view.setSessionFragment(sessionFragment);
        view.setScheduledSessionViewModel(scheduledSessionViewModel);
        view.setScheduledQuestionsViewModel(scheduledQuestionsViewModel);
        return view;
    }

    /**
     * The fragment is passed along with the clear request; the session view model supplies the
     * session id, the control lock and the error state.
     */
    private ScheduledSessionFragment sessionFragment;
    private ScheduledSessionViewModel scheduledSessionViewModel;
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

    public ScheduledMultipleChoiceAnswerView(Context context) {
        super(context);
    }

    public ScheduledMultipleChoiceAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduledMultipleChoiceAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Responses are shown as the user's own and are never anonymised.
     */
    @Override
    protected boolean showAnonymous(int index) {
        return false;
    }

    @Override
    protected boolean showUserResponse(int index) {
        return true;
    }

    /**
     * Returns whether the question was answered.
     * @param index int Index of question
     * @return Boolean
     */
    @Override
    protected boolean hasResponses(int index) {
        // Counts only a response flagged by getHasSubmittedResponse; false when no question exists
        // at index.
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(index);
        return question != null && (question.getHasSubmittedResponse());
    }

    /**
     * Returns the response text.
     * @param index int Index of question
     * @return String
     */
    @Override
    protected String getResponseText(int index) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(index);
        // Returns an empty string, not null, when the question is missing.
        return question != null ? question.getMultipleChoiceResponseText() : "";
    }

    /**
     * Returns the correct response text.
     * @param index int Index of question
     * @return String
     */
    @Override
    protected String getCorrectResponseText(int index) {
        // Scheduled sessions show no correct-answer text; the range getters below likewise return
        // empty strings.
        return "";
    }

    /**
     * Returns the range minimum value text.
     * @param index int Index of question
     * @return String
     */
    @Override
    protected String getRangeMin(int index) {
        return "";
    }

    /**
     * Returns the range maximum value text.
     * @param index int Index of question
     * @return String
     */
    @Override
    protected String getRangeMax(int index) {
        return "";
    }

    @Override
    protected boolean showClear(int position) {
        // Clear is offered only for questions scored as MULTIPLE_RESPONSE; a missing question
        // hides it.
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(position);
        return question != null && question.getScoringType() == ScoringType.MULTIPLE_RESPONSE;
    }

    @Override
    protected void onClear(int index) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(index);

        if (question != null) {
            // The pending selection is updated with index -1 before the request, so a failed clear
            // can be undone by revertPendingResponses in the callback.
            question.updatePendingMultipleChoiceResponse(-1);

            scheduledQuestionsViewModel.clearResponse(scheduledSessionViewModel.getSessionId(),
                    question.getId(), sessionFragment, event -> onAfterMultipleChoiceSubmitted(event, question));
        }
    }

    /**
     * After the multiple choice was submitted.
     */
    private void onAfterMultipleChoiceSubmitted(ApiResponseEvent<String> event, Question question) {
        // A null response body means the request failed; the error is parsed from the HTTP
        // exception and given FAILED_SUBMIT_ANSWER if it has no type of its own.
        SessionError error = null;

        if (event.getResponse() == null) {
            error = SchedulingEndpoints.parseSessionError(TAG, event.getHttpException());

            if (error.getType() == null) {
                error.setType(SessionErrorType.FAILED_SUBMIT_ANSWER);
            }
        }

        if (error == null) {
            // Success keeps the cleared selection; failure restores the previous pending state
            // through revertPendingResponses.
            question.savePendingResponses();
        } else {
            question.revertPendingResponses();
        }

        // Releases the shared control lock, then publishes the error, or null on success to clear
        // an earlier message.
        scheduledSessionViewModel.unlockControls();

        scheduledSessionViewModel.setSessionError(error);
    }
}
