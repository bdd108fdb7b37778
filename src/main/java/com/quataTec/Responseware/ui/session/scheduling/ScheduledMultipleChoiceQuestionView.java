/*
 * Shows a scheduled multiple-choice, true/false or Likert question with lettered answer choices,
 * and sends the participant's picks to the server. Question and choice content is read by index
 * from the questions view model; missing questions or choices yield null, empty or zero. A pick
 * updates the question's pending selection, locks the shared controls, and then submits through
 * the endpoint that matches the question type, or clears the response when nothing is left
 * selected. The single callback commits or reverts the pending selection, unlocks the controls and
 * publishes any error. Submitted and pending choices are reported separately, so a pick awaiting
 * the server can be told apart from an accepted one.
 */
package com.quataTec.Responseware.ui.session.scheduling;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.entities.session.scheduling.Question;
import com.quataTec.Responseware.entities.session.scheduling.QuestionAnswerChoice;
import com.quataTec.Responseware.entities.session.scheduling.QuestionType;
import com.quataTec.Responseware.entities.session.scheduling.SessionError;
import com.quataTec.Responseware.entities.session.scheduling.SessionErrorType;
import com.quataTec.Responseware.fragment.session.scheduling.ScheduledSessionFragment;
import com.quataTec.Responseware.model.session.scheduling.ScheduledQuestionsViewModel;
import com.quataTec.Responseware.model.session.scheduling.ScheduledSessionViewModel;
import com.quataTec.Responseware.ui.session.MultipleChoiceQuestionView;
import com.quataTec.Responseware.utility.StringUtility;

import java.util.ArrayList;

/**
 * Multiple choice question view in a session.
 * Usage: MultipleChoiceQuestionView activities should call newInstance instead of calling the constructor.
 */
public class ScheduledMultipleChoiceQuestionView extends MultipleChoiceQuestionView {
    /**
     * Preferred way to build the view: it wires the fragment and both view models, which the hooks
     * below dereference without null checks.
     */
    public static ScheduledMultipleChoiceQuestionView newInstance(Context context,
                                                                  ScheduledSessionFragment sessionFragment,
                                                                  ScheduledSessionViewModel scheduledSessionViewModel,
                                                                  ScheduledQuestionsViewModel scheduledQuestionsViewModel) {
        ScheduledMultipleChoiceQuestionView view = new ScheduledMultipleChoiceQuestionView(context);
        view.setSessionFragment(sessionFragment);
        view.setScheduledSessionViewModel(scheduledSessionViewModel);
        view.setScheduledQuestionsViewModel(scheduledQuestionsViewModel);
        return view;
    }

    /**
     * The fragment goes with every request and opens the comment dialog; the session view model
     * holds the session id, the lock and the error.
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

    public ScheduledMultipleChoiceQuestionView(Context context) {
        super(context);
    }

    public ScheduledMultipleChoiceQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduledMultipleChoiceQuestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Answers may be changed after the first one, and the view runs in live rather than review
     * mode.
     */
    @Override
    protected boolean isFirstResponseOnly(int index) {
        return false;
    }

    @Override
    protected boolean isReview() {
        return false;
    }

    /**
     * Returns the question in html format.
     * @param index int Index of question
     * @return String
     */
    @Override
    protected String getQuestionHtml(int index) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(index);

        // Stored HTML is preferred; otherwise the plain text is HTML-escaped, so characters such
        // as '<' show literally.
        return question != null ?
                question.getHtml() != null ? question.getHtml() : TextUtils.htmlEncode(question.getText()) : null;
    }

    /**
     * Returns the question in plain text format.
     * @param index int Index of question
     * @return String
     */
    @Override
    protected String getQuestionText(int index) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(index);

        return question != null ? question.getText() : null;
    }

    @Override
    protected int getNumberOfAnswers(int index) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(index);

        // Returns 0 when no question exists at index; otherwise the size of its answer list.
        return question != null ? question.getAnswers().size() : 0;
    }

    /**
     * Returns the answer choice in html format.
     * @param index int Index of question
     * @return String
     */
    @Override
    protected String getAnswerHtml(int index, int answerIndex) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(index);

        if (question != null) {
            ArrayList<QuestionAnswerChoice> answers = question.getAnswers();

            // An out-of-range choice index or a missing answer list gives null instead of an
            // exception; with 4 choices, answerIndex 4 returns null.
            if (answers != null && answerIndex < answers.size()) {
                QuestionAnswerChoice answer = answers.get(answerIndex);

                // The choice's HTML is preferred; its plain text is escaped as a fallback.
                return answer.getHtml() != null ? answer.getHtml() : TextUtils.htmlEncode(answer.getText());
            }
        }

        return null;
    }

    /**
     * Returns the answer choice in text format.
     * @param index int Index of question
     * @return String
     */
    @Override
    protected String getAnswerText(int index, int answerIndex) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(index);

        if (question != null) {
            ArrayList<QuestionAnswerChoice> answers = question.getAnswers();

            if (answers != null && answerIndex < answers.size()) {
                return answers.get(answerIndex).getText();
            }
        }

        return null;
    }

    @Override
    protected Boolean isCorrectAnswer(int questionIndex, int answerIndex) {
        // Correctness is not known here, so null is returned rather than true or false.
        return null;
    }

    @Override
    protected boolean isSelectedAnswer(int questionIndex, int answerIndex) {
        // Selected means already submitted (isSubmitted), while isPendingAnswer below reports a
        // choice still awaiting the server; both are false when the question is missing.
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(questionIndex);

        return question != null && question.isSubmitted(answerIndex);
    }

    /**
     * Whether the answer choice has been selected before the user submitted it.
     * @param index int Index of question
     * @return boolean
     */
    @Override
    protected boolean isPendingAnswer(int index, int answerIndex) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(index);

        return question != null && question.isPending(answerIndex);
    }

    /**
     * Returns the answer choice label to display.
     * @param index int Index of answer
     * @return String
     */
    @Override
    protected String getAnswerDisplayText(int questionIndex, int index) {
        // The label comes from the choice position alone, via StringUtility; questionIndex is not
        // used.
        return StringUtility.getCapitalLetterByInt(index);
    }

    /**
     * Runs when the user picks a choice; it does nothing if no question exists at questionIndex.
     */
    @Override
    protected void onSubmit(int questionIndex, int answerIndex) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(questionIndex);

        if (question != null) {
            // Clears an old error and locks the controls until onAfterMultipleChoiceSubmitted
            // unlocks them.
            scheduledSessionViewModel.setSessionError(null);

            scheduledSessionViewModel.lockControls();

            // The pending selection is updated first, and the request sends that whole pending
            // list, not just answerIndex.
            question.updatePendingMultipleChoiceResponse(answerIndex);

            // If the update leaves the pending list empty, the stored response is cleared on the
            // server instead of an empty selection being submitted.
            if (question.getPendingMultipleChoiceResponse().size() > 0) {
                // The question type selects the endpoint: TRUE_FALSE and LIKERT_SCALE each have
                // their own, and every other type uses the plain multiple-choice submit; all of
                // them share one callback.
                if (question.getQuestionType().equals(QuestionType.TRUE_FALSE)) {
                    scheduledQuestionsViewModel.submitTrueFalseResponse(scheduledSessionViewModel.getSessionId(),
                            question.getId(), question.getPendingMultipleChoiceResponse(), sessionFragment,
                            event -> onAfterMultipleChoiceSubmitted(event, question));
                } else if (question.getQuestionType().equals(QuestionType.LIKERT_SCALE)) {
                    scheduledQuestionsViewModel.submitLikertScaleResponse(scheduledSessionViewModel.getSessionId(),
                            question.getId(), question.getPendingMultipleChoiceResponse(), sessionFragment,
                            event -> onAfterMultipleChoiceSubmitted(event, question));
                } else {
                    scheduledQuestionsViewModel.submitMultipleChoice(scheduledSessionViewModel.getSessionId(),
                            question.getId(), question.getPendingMultipleChoiceResponse(), sessionFragment,
                            event -> onAfterMultipleChoiceSubmitted(event, question));
                }
            } else {
                scheduledQuestionsViewModel.clearResponse(scheduledSessionViewModel.getSessionId(),
                        question.getId(), sessionFragment, event -> onAfterMultipleChoiceSubmitted(event, question));
            }
        }
    }

    @Override
    protected String getCommentLabel(int index) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(index);

        // Returns an empty string when the question is missing.
        return question != null ? question.getCommentLabel() : "";
    }

    @Override
    protected void onShowCommentDialog(int index) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(index);

        // Nothing is shown unless both the question and the fragment exist.
        if (question != null && sessionFragment != null) {
            sessionFragment.showCommentDialog(question.getCommentLabel());
        }
    }

    /**
     * After the multiple choice was submitted.
     */
    private void onAfterMultipleChoiceSubmitted(ApiResponseEvent<String> event, Question question) {
        // A null response body means failure; the error is parsed from the HTTP exception and
        // labelled FAILED_SUBMIT_ANSWER if it has no type.
        SessionError error = null;

        if (event.getResponse() == null) {
            error = SchedulingEndpoints.parseSessionError(TAG, event.getHttpException());

            if (error.getType() == null) {
                error.setType(SessionErrorType.FAILED_SUBMIT_ANSWER);
            }
        }

        if (error == null) {
            // Success commits the pending selection; failure rolls it back through
            // revertPendingResponses, so the pending highlight of the rejected pick is dropped.
            question.savePendingResponses();
        } else {
            question.revertPendingResponses();
        }

        // Unlocks the controls before publishing the error; a null error on success clears any
        // earlier message.
        scheduledSessionViewModel.unlockControls();

        scheduledSessionViewModel.setSessionError(error);
    }
}
