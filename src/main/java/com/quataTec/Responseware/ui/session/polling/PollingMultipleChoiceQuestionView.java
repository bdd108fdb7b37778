/*
 * Connects the shared multiple-choice view to polling questions in both presentation and
 * self-paced sessions. getQuestion maps a non-negative position to that index in the self-paced
 * model and a negative one to the presentation's current question, and every answer getter goes
 * through it. Submitting locks the polling controls and updates the question's pending responses.
 * It then sends them either straight through the presentation model or through the self-paced
 * response queue. onAfterSubmitted saves or reverts them and unlocks the controls. In review,
 * correctness comes from matching answer display values against the correct-answer list.
 */
package com.quataTec.Responseware.ui.session.polling;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.entities.session.TransmitAnswer;
import com.quataTec.Responseware.entities.session.polling.question.Question;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;
import com.quataTec.Responseware.fragment.session.polling.PollingPageFragment;
import com.quataTec.Responseware.model.session.polling.PollingDataModel;
import com.quataTec.Responseware.model.session.polling.PresentationDataModel;
import com.quataTec.Responseware.model.session.polling.SelfPacedDataModel;
import com.quataTec.Responseware.ui.session.MultipleChoiceQuestionView;
import com.quataTec.Responseware.utility.StringUtility;

import java.util.List;

public class PollingMultipleChoiceQuestionView extends MultipleChoiceQuestionView{

    private PollingDataModel pollingDataModel;
    private PresentationDataModel presentationDataModel;
    private SelfPacedDataModel selfPacedDataModel;
    private PollingPageFragment fragment;

    /**
     * All four collaborators are injected. The self-paced model is needed even in presentation
     * mode, because onAfterSubmitted clears its queue after every successful submit.
     */
    public static PollingMultipleChoiceQuestionView newInstance(Context context, PollingPageFragment fragment, PollingDataModel pollingDataModel, PresentationDataModel presentationDataModel, SelfPacedDataModel selfPacedDataModel) {
        PollingMultipleChoiceQuestionView view = new PollingMultipleChoiceQuestionView(context);
        view.setFragment(fragment);
        view.setPollingDataModel(pollingDataModel);
        view.setPresentationDataModel(presentationDataModel);
        view.setSelfPacedDataModel(selfPacedDataModel);

        return view;
    }

    public PollingMultipleChoiceQuestionView(Context context) {
        super(context);
    }

    public PollingMultipleChoiceQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PollingMultipleChoiceQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    @Override
    protected String getQuestionHtml(int position) {
        Question question = getQuestion(position);

        if (question != null) {
            return question.getHtml();
        }

        return null;
    }

    @Override
    protected String getQuestionText(int position) {
        Question question = getQuestion(position);

        if (question != null) {
            return question.getText();
        }

        return null;
    }

    @Override
    protected int getNumberOfAnswers(int position) {
        Question question = getQuestion(position);

        if (question != null) {
            return question.getAnswers().size();
        }

        return 0;
    }

    /**
     * Uses the answer's own HTML when present. Otherwise the plain text is HTML-escaped, so text
     * such as "a < b" renders literally rather than being parsed as markup.
     */
    @Override
    protected String getAnswerHtml(int questionPosition, int answerPosition) {
        Question question = getQuestion(questionPosition);

        if (question != null) {
            TransmitAnswer answer = question.getAnswers().get(answerPosition);

            if(answer.getHtml() != null){
                return answer.getHtml();
            } else {
                return TextUtils.htmlEncode(answer.getText());
            }
        }

        return null;
    }

    @Override
    protected String getAnswerText(int questionPosition, int answerPosition) {
        Question question = getQuestion(questionPosition);

        if (question != null) {
            return question.getAnswers().get(answerPosition).getText();
        }

        return null;
    }

    @Override
    protected boolean isSelectedAnswer(int questionPosition, int answerPosition) {
        Question question = getQuestion(questionPosition);

        return question != null && question.isSubmitted(answerPosition);
    }

    @Override
    protected boolean isPendingAnswer(int questionPosition, int answerPosition) {
        Question question = getQuestion(questionPosition);

        return question != null && question.isPending(answerPosition);
    }

    /**
     * With no question, falls back to a capital letter that StringUtility derives from the answer
     * index.
     */
    @Override
    protected String getAnswerDisplayText(int questionPosition, int answerPosition){
        Question question = getQuestion(questionPosition);

        if (question != null) {
            return question.getAnswers().get(answerPosition).getDisplayValue();
        }

        return StringUtility.getCapitalLetterByInt(answerPosition);
    }

    @Override
    protected boolean isFirstResponseOnly(int questionPosition){
        Question question = getQuestion(questionPosition);

        return question != null && question.isFirstResponseOnly();
    }

    @Override
    protected boolean isReview() {
        return pollingDataModel.getSessionState() == BundleMessageType.REVIEW;
    }

    /**
     * Returns a Boolean so that null can mean the answer cannot be judged. That happens when there
     * is no review correct answer, no answer list, or an index past the end of the question's
     * answers. Otherwise an answer is correct when its display value appears in the list. For
     * example, a list of "B" and "D" marks the answers displayed as B and D.
     */
    @Override
    protected Boolean isCorrectAnswer(int questionPosition, int answerPosition) {
        if (presentationDataModel.getReviewCorrectAnswer() != null) {
            Question question = getQuestion(questionPosition);
            List<String> answers = presentationDataModel.getReviewCorrectAnswer().getCorrectAnswerList();

            if (answers != null && question.getAnswers() != null && answerPosition < question.getAnswers().size()) {
                return answers.contains(
                    question.getAnswers().get(answerPosition).getDisplayValue()
                );
            }
        }

        return null;
    }

    /**
     * Does nothing for a missing question. The pending selection is updated from the tapped index
     * before sending, so the request carries the question's pending responses after this change.
     */
    @Override
    protected void onSubmit(int questionPosition, int answerPosition) {
        Question question = getQuestion(questionPosition);
        if (question != null){
            pollingDataModel.lockControls();
            question.updatePendingMultipleChoiceResponse(answerPosition);
            if (pollingDataModel.isPresentationMode()) {
                // Presentation mode
                presentationDataModel.submitResponses(question.getPendingResponses(), fragment, (submitEvent) -> onAfterSubmitted(submitEvent, question));
            } else {
                //Self-paced mode
                selfPacedDataModel.addToResponseQueue(question.getPendingResponses());
                // Self-paced answers are queued first and then the queue is submitted. On success
                // onAfterSubmitted clears the queue. On failure in this mode the queue is left as
                // it is.
                selfPacedDataModel.submitSelfPacedResponses(fragment, (submitEvent) -> onAfterSubmitted(submitEvent, question));
            }
        }
    }

    @Override
    protected void onShowCommentDialog(int questionPosition) {
    }

    @Override
    protected String getCommentLabel(int questionPosition) {
        return "";
    }

    /**
     * The position selects the mode. Zero and above index into the self-paced questions, and any
     * negative value means the presentation's current question. For example, 2 gives the
     * self-paced question at index 2, and -1 gives the presented one.
     */
    private Question getQuestion(int questionPosition) {
        if (questionPosition >= 0){
            return selfPacedDataModel.getQuestion(questionPosition);
        }

        return presentationDataModel.getQuestion();
    }

    /**
     * A non-null response means success: the pending responses are saved and the self-paced queue
     * is cleared, whichever mode is active. A failure is reverted with an error toast only in
     * presentation mode. In self-paced mode the pending responses and the queue are left as they
     * are. Controls unlock on every path, matching the lock taken in onSubmit.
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
