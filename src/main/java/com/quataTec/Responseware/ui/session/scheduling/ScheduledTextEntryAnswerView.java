/*
 * Text-entry answer view for scheduled sessions, answering the base view's per-position questions
 * from the questions view model and sending submissions through it. On submit, the session view
 * model's controls are locked and any old error cleared, the text is stored as pending on the
 * question, and one of three requests is chosen: clear, numeric or short answer. When the request
 * returns, the pending text is saved or reverted by outcome, and controls are then unlocked with
 * the new error, or null, published. The three dependencies must be set, normally through
 * newInstance, before any override runs.
 */
package com.quataTec.Responseware.ui.session.scheduling;

import android.content.Context;
import android.util.AttributeSet;

import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.entities.session.scheduling.Question;
import com.quataTec.Responseware.entities.session.scheduling.QuestionType;
import com.quataTec.Responseware.entities.session.scheduling.SessionError;
import com.quataTec.Responseware.entities.session.scheduling.SessionErrorType;
import com.quataTec.Responseware.fragment.session.scheduling.ScheduledSessionFragment;
import com.quataTec.Responseware.model.session.scheduling.ScheduledQuestionsViewModel;
import com.quataTec.Responseware.model.session.scheduling.ScheduledSessionViewModel;
import com.quataTec.Responseware.ui.session.TextEntryAnswerView;

public class ScheduledTextEntryAnswerView extends TextEntryAnswerView {

    private ScheduledSessionFragment sessionFragment;
    private ScheduledSessionViewModel scheduledSessionViewModel;
    private ScheduledQuestionsViewModel scheduledQuestionsViewModel;

    /**
     * Use this factory rather than the plain constructor, since every override below reads the
     * questions view model and onSubmit also needs the fragment and session view model.
     */
    public static ScheduledTextEntryAnswerView newInstance(Context context,
                                                           ScheduledSessionFragment sessionFragment,
                                                           ScheduledSessionViewModel scheduledSessionViewModel,
                                                           ScheduledQuestionsViewModel scheduledQuestionsViewModel) {
        ScheduledTextEntryAnswerView answerView = new ScheduledTextEntryAnswerView(context);
        answerView.setSessionFragment(sessionFragment);
        answerView.setScheduledSessionViewModel(scheduledSessionViewModel);
        answerView.setScheduledQuestionsViewModel(scheduledQuestionsViewModel);
        return answerView;
    }

    public ScheduledTextEntryAnswerView(Context context) {
        super(context);
    }

    /**
     * Views made by this or the other constructors have no view models until the setters are
     * called; the overrides would throw on the null questions view model before that.
     */
    public ScheduledTextEntryAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduledTextEntryAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSessionFragment(ScheduledSessionFragment sessionFragment) {
        this.sessionFragment = sessionFragment;
    }

    public void setScheduledSessionViewModel(ScheduledSessionViewModel scheduledSessionViewModel) {
        this.scheduledSessionViewModel = scheduledSessionViewModel;
    }

    public void setScheduledQuestionsViewModel(ScheduledQuestionsViewModel scheduledQuestionsViewModel) {
        this.scheduledQuestionsViewModel = scheduledQuestionsViewModel;
    }

    @Override
    protected boolean isNumeric(int position) {
        // Each query below looks the question up by index and returns a fixed value (false, 0 or
        // an empty string) when none exists.
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(position);
        return question != null && question.getQuestionType() == QuestionType.NUMERIC;
    }

    @Override
    protected boolean isSubmitted(int position) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(position);
        // Submitted state and the has-responses flag come from two different question methods, so
        // they can differ for the same question.
        return question != null && question.isSubmittedForTextQuestion();
    }

    @Override
    protected boolean hasResponses(int position) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(position);
        return question != null && question.getHasSubmittedResponse();
    }

    @Override
    protected boolean isFirstResponseOnly(int position) {
        // Always false for scheduled questions, whatever the question.
        return false;
    }

    @Override
    protected int getMaxLength(int position) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(position);
        return question != null ? question.getMaxLength() : 0;
    }

    @Override
    protected String getAnswerText(int position) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(position);
        return question != null ? question.getPendingText() : "";
    }

    @Override
    protected void setAnswerText(int position, String text) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(position);
        if (question != null) {
            question.setPendingText(text);
        }
    }

    @Override
    protected void onSubmit(int position, String text) {
        // With no question at this index nothing is sent and controls are never locked.
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(position);
        if (question != null) {
            // Controls stay locked until onAfterSubmitted runs, so the user can't start a second
            // request while one is pending.
            scheduledSessionViewModel.lockControls();
            scheduledSessionViewModel.setSessionError(null);

            // The text is stored as pending before the request so the callback can either keep it
            // or revert it depending on the result.
            question.setPendingText(text);

            // Example: "" clears the stored response, "42" on a NUMERIC question goes to the
            // numeric endpoint, and "hello" on a short-answer question goes to the short-answer
            // endpoint; a null text would throw here.
            if (text.isEmpty()) {
                scheduledQuestionsViewModel.clearResponse(scheduledSessionViewModel.getSessionId(),
                        question.getId(), sessionFragment, (event) -> onAfterSubmitted(event, question));
            } else if (isNumeric(position)) {
                scheduledQuestionsViewModel.submitNumericResponse(scheduledSessionViewModel.getSessionId(),
                        question.getId(), text, sessionFragment, (event) -> onAfterSubmitted(event, question));
            } else {
                scheduledQuestionsViewModel.submitShortAnswer(scheduledSessionViewModel.getSessionId(),
                        question.getId(), text, sessionFragment, (event) -> onAfterSubmitted(event, question));
            }
        }
    }

    private void onAfterSubmitted(ApiResponseEvent<String> event, Question question) {
        SessionError sessionError = null;
        // A null response is treated as failure; the error is built from the HTTP exception, and a
        // parsed error with no type is given the generic failed-submit type so the failure is
        // always classified.
        if (event.getResponse() == null) {
            sessionError = SchedulingEndpoints.parseSessionError(TAG, event.getHttpException());
            if (sessionError.getType() == null) {
                sessionError.setType(SessionErrorType.FAILED_SUBMIT_ANSWER);
            }
        }

        // On success the pending text becomes the saved response; on failure it is rolled back, so
        // the question never keeps unsent text as answered.
        if (sessionError == null) {
            question.savePendingResponses();
        } else {
            question.revertPendingResponses();
        }

        // Controls are unlocked on every outcome, and setting a null error clears any error shown
        // from earlier.
        scheduledSessionViewModel.unlockControls();
        scheduledSessionViewModel.setSessionError(sessionError);
    }
}
