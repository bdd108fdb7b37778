/*
 * Shows the answer side of a multiple-choice question as up to ten choice buttons, a clear button
 * and a response label, and submits taps. The question comes from the self-paced model when the
 * position is zero or more, and otherwise from the presentation model's current question.
 * updateView binds labels, selection, click handlers and visibility, and handleLockMode then
 * enables, blocks or disables the buttons as the session locks. A tap locks controls on the
 * polling model, records a pending response on the question and submits it through the
 * presentation or self-paced model. The callback onAfterSubmitted saves or reverts that pending
 * response, refreshes the buttons and label, and unlocks controls.
 */
package com.quataTec.Responseware.ui.session.polling;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.entities.session.LockMode;
import com.quataTec.Responseware.entities.session.polling.question.Question;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.model.session.polling.PollingDataModel;
import com.quataTec.Responseware.model.session.polling.PresentationDataModel;
import com.quataTec.Responseware.model.session.polling.SelfPacedDataModel;
import com.quataTec.Responseware.ui.session.SessionPageView;
import com.quataTec.Responseware.utility.StringUtility;

import java.util.ArrayList;

public class LegacyMultipleChoiceAnswerView extends SessionPageView {

    // region Fields
    private BaseFragment fragment;
    /**
     * Provides the presentation-mode flag that picks the submission route, plus the lock and
     * unlock calls around each submission.
     */
    private PollingDataModel pollingDataModel;
    /**
     * Source of the question for negative positions, and the submission route in presentation
     * mode.
     */
    private PresentationDataModel presentationDataModel;
    /**
     * Source of the question for positions of zero or more; its response queue is cleared after
     * any successful submission.
     */
    private SelfPacedDataModel selfPacedDataModel;

    private TextView responseLabel;
    private TextView responseValue;
    private Button clearButton;

    /**
     * Filled by init in layout order from one to ten, so list index i shows answer option i.
     */
    private ArrayList<LegacyMultipleChoiceButtonView> buttons;
    // endregion

    // region Creator
    public static LegacyMultipleChoiceAnswerView newInstance(Context context, BaseFragment fragment, PollingDataModel pollingDataModel, PresentationDataModel presentationDataModel, SelfPacedDataModel selfPacedDataModel) {

        // The constructor has already inflated the layout through init, so the setters only attach
        // the models; all three models must be set before updateView, because the retrieval
        // helpers dereference them.
        LegacyMultipleChoiceAnswerView view = new LegacyMultipleChoiceAnswerView(context);
        view.setFragment(fragment);
        view.setPollingDataModel(pollingDataModel);
        view.setPresentationDataModel(presentationDataModel);
        view.setSelfPacedDataModel(selfPacedDataModel);

        return view;
    }
    // endregion

    // region Constructor
    public LegacyMultipleChoiceAnswerView(Context context){
        super(context);
        init();
    }

    public LegacyMultipleChoiceAnswerView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        init();
    }

    public LegacyMultipleChoiceAnswerView(Context context, AttributeSet attributeSet, int defStyle){
        super(context, attributeSet, defStyle);
        init();
    }
    // endregion

    // region Initialization
    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setPollingDataModel(PollingDataModel pollingDataModel) {
        this.pollingDataModel = pollingDataModel;
    }

    public void setPresentationDataModel(PresentationDataModel presentationDataModel) {
        this.presentationDataModel = presentationDataModel;
    }

    public void setSelfPacedDataModel(SelfPacedDataModel selfPacedDataModel) {
        this.selfPacedDataModel = selfPacedDataModel;
    }
    // endregion

    // region View Update
    @Override
    public void updateView(int questionPosition){

        // Rebound on every update so that it captures the current position; it submits -1 instead
        // of a choice index, and updatePendingMultipleChoiceResponse interprets that value.
        clearButton.setOnClickListener(v -> {
            clearButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            onSubmit(questionPosition, -1); });
        for (int i = 0; i<getNumberOfAnswers(questionPosition); i++){

            LegacyMultipleChoiceButtonView button = buttons.get(i);
            button.setDisplayValue(getAnswerDisplayText(questionPosition, i));
            // A submitted choice is highlighted only when duplicates are disallowed, so with
            // duplicates allowed no button shows as selected.
            button.setSelection(isSelectedAnswer(questionPosition, i) && !isAllowDuplicates(questionPosition));

            // The lambda needs an effectively final copy of the loop index.
            final int index = i;
            button.setOnClickListener(v -> {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                this.onSubmit(questionPosition, index); });

            button.setVisibility(VISIBLE);
        }

        // Hides the buttons that have no answer: with 4 answers, indexes 4 to 9 become GONE, and
        // with a null question all ten are hidden. The bound 10 matches the ten buttons added in
        // init.
        for(int i=getNumberOfAnswers(questionPosition); i<10; i++){
            buttons.get(i).setVisibility(GONE);
        }

        // Runs after binding, so the disabling lands on the buttons that were just made visible.
        if(isFirstResponseOnly(questionPosition)) {
            handleFirstResponseOnly(questionPosition);
        }

        updateResponseLabel(questionPosition);
    }

    @Override
    public void handleLockMode(int questionPosition, LockMode lockMode){

        // Re-enables all ten buttons and hides their spinners, then reapplies the first-response
        // rule so that an already answered question stays disabled.
        if(lockMode == LockMode.UNLOCKED){
            for(LegacyMultipleChoiceButtonView button : buttons){
                button.enableAnswerChoice();
                button.hideSpinner();
            }
            if(isFirstResponseOnly(questionPosition)){
                handleFirstResponseOnly(questionPosition);
            }
        }
        else if(lockMode == LockMode.PENDING){
            for(LegacyMultipleChoiceButtonView button : buttons){
                button.preventClick();
            }
        }
        else{
            for(int i = 0; i<buttons.size(); i++){
                LegacyMultipleChoiceButtonView button = buttons.get(i);
                button.disableAnswerChoice();
                if(getQuestion(questionPosition)!= null && getQuestion(questionPosition).isPending(i)){
                    button.showSpinner();
                }
            }
        }
    }
    // endregion

    // region Question Attribute Retrieval
    private Question getQuestion(int questionPosition) {

        // A negative position means the live presentation question rather than an indexed
        // self-paced one.
        if (questionPosition >= 0) {
            return selfPacedDataModel.getQuestion(questionPosition);
        } else {
            return presentationDataModel.getQuestion();
        }
    }

    /**
     * Returns 0 for a null question, which makes updateView's first loop skip and its second loop
     * hide every button.
     */
    private int getNumberOfAnswers(int questionPosition) {

        int numberOfButtons = 0;
        if (getQuestion(questionPosition) != null) {
            numberOfButtons = getQuestion(questionPosition).getAnswers().size();
        }

        return numberOfButtons;
    }

    private boolean isSelectedAnswer(int questionPosition, int answerOption){

        return getQuestion(questionPosition) != null && getQuestion(questionPosition).isSubmitted(answerOption);
    }

    private boolean isFirstResponseOnly(int questionPosition) {

        return getQuestion(questionPosition) != null && getQuestion(questionPosition).isFirstResponseOnly();
    }

    /**
     * The label shows the actual answer text only when the question accepts more than one
     * response.
     */
    private boolean showYourAnswer(int questionPosition) {

        return getQuestion(questionPosition) != null && getQuestion(questionPosition).getResponseLimit() > 1;
    }

    private boolean hasResponses(int questionPosition) {

        return getQuestion(questionPosition) != null && getQuestion(questionPosition).hasResponses();
    }

    private String getAnswerDisplayText(int questionPosition) {

        if (getQuestion(questionPosition) != null) {
            return getQuestion(questionPosition).getResponseText();
        }
        return "";
    }

    private String getAnswerDisplayText(int questionPosition, int answerOption) {

        if (getQuestion(questionPosition) != null && getQuestion(questionPosition).getAnswers() != null) {
            return getQuestion(questionPosition).getAnswers().get(answerOption).getDisplayValue();
        }

        // The capital-letter fallback is reached only when the question is null or has no answers
        // list.
        return StringUtility.getCapitalLetterByInt(answerOption);
    }

    private boolean isAllowDuplicates(int questionPosition) {

        return getQuestion(questionPosition) != null && getQuestion(questionPosition).isAllowDuplicates();
    }
    // endregion

    // region Transmit
    public void onSubmit(int questionPosition, int index) {

        // Controls are locked first, so further taps are blocked until the callback unlocks them;
        // the question must exist here, because it is dereferenced without a check.
        pollingDataModel.lockControls();

        Question question = getQuestion(questionPosition);
        question.updatePendingMultipleChoiceResponse(index);

        if (pollingDataModel.isPresentationMode()) {
            // Presentation mode sends the pending responses directly, while self-paced mode queues
            // them and then submits the queue.
            presentationDataModel.submitResponses(question.getPendingResponses(), fragment, apiResponseEvent -> onAfterSubmitted(apiResponseEvent, questionPosition));
        } else {
            selfPacedDataModel.addToResponseQueue(question.getPendingResponses());
            selfPacedDataModel.submitSelfPacedResponses(fragment, apiResponseEvent -> onAfterSubmitted(apiResponseEvent, questionPosition));
        }
    }

    /**
     * A non-null response counts as success: pending responses are saved and the self-paced queue
     * is cleared. On failure, only presentation mode reverts and shows a toast. The refresh and
     * unlock run only when the question can still be found.
     */
    private void onAfterSubmitted(ApiResponseEvent<String> apiResponseEvent, int questionPosition) {

        Question question = getQuestion(questionPosition);
        if (question != null) {

            if (apiResponseEvent.getResponse() != null) {
                question.savePendingResponses();
                selfPacedDataModel.clearResponseQueue();
            } else {

                if (pollingDataModel.isPresentationMode()) {
                    question.revertPendingResponses();
                    Toast.makeText(getContext(), R.string.error_submitting_answer, Toast.LENGTH_SHORT).show();
                }
            }

            updateSelection(questionPosition);
            updateResponseLabel(questionPosition);
            pollingDataModel.unlockControls();
        }
    }
    // endregion

    // region Utility
    private void handleFirstResponseOnly(int questionPosition){

        int answerChoiceIndex = 0;
        while(answerChoiceIndex < getNumberOfAnswers(questionPosition)) {

            if (isSelectedAnswer(questionPosition, answerChoiceIndex)){
                for (int i = 0; i < getNumberOfAnswers(questionPosition); i++) {
                    buttons.get(i).disableAnswerChoice();
                }
                clearButton.setEnabled(false);
                return;
            }
            answerChoiceIndex++;
        }
    }

    /**
     * Applies the same highlight rule as updateView, but without rebinding labels or listeners,
     * after a submission completes.
     */
    private void updateSelection(int questionPosition){

        for (int i = 0; i < getNumberOfAnswers(questionPosition); i++) {

            LegacyMultipleChoiceButtonView button = buttons.get(i);
            button.setSelection(isSelectedAnswer(questionPosition, i) && !isAllowDuplicates(questionPosition));
        }
    }

    /**
     * With a response limit above 1, the label shows the response text and the clear button, or
     * hides both when there are no responses. Otherwise it only reports received or not received,
     * using matching text colours.
     */
    private void updateResponseLabel(int questionPosition) {

        if (showYourAnswer(questionPosition)) {
            if (hasResponses(questionPosition)) {
                responseValue.setText(getAnswerDisplayText(questionPosition));
                responseValue.setVisibility(VISIBLE);
                clearButton.setVisibility(VISIBLE);
                responseLabel.setText(R.string.answer_label);
            } else {
                responseValue.setText("");
                responseValue.setVisibility(GONE);
                clearButton.setVisibility(GONE);
                responseLabel.setText(getContext().getString(R.string.response_not_received));
            }
        } else {
            if (hasResponses(questionPosition)) {
                responseLabel.setText(getContext().getString(R.string.response_received));
                responseLabel.setTextColor(getResources().getColor(R.color.color_primary));
            } else {
                responseLabel.setText(getContext().getString(R.string.response_not_received));
                responseLabel.setTextColor(getResources().getColor(R.color.text_color_standard));
            }
        }
    }
    // endregion

    // region Implementation
    @Override
    public void recycleView() {

    }

    /**
     * Inflates the layout and caches its views once per instance; the button ids must exist in
     * that layout, because the casts and later calls assume they do.
     */
    private void init(){

        inflate(getContext(), R.layout.legacy_multiple_choice_answer_view, this);

        responseLabel = (TextView) findViewById(R.id.question_response_label);
        responseValue = (TextView) findViewById(R.id.question_response_value);
        clearButton = (Button) findViewById(R.id.clear);

        buttons = new ArrayList<>();
        buttons.add((LegacyMultipleChoiceButtonView) findViewById(R.id.answer_choice_one));
        buttons.add((LegacyMultipleChoiceButtonView) findViewById(R.id.answer_choice_two));
        buttons.add((LegacyMultipleChoiceButtonView) findViewById(R.id.answer_choice_three));
        buttons.add((LegacyMultipleChoiceButtonView) findViewById(R.id.answer_choice_four));
        buttons.add((LegacyMultipleChoiceButtonView) findViewById(R.id.answer_choice_five));
        buttons.add((LegacyMultipleChoiceButtonView) findViewById(R.id.answer_choice_six));
        buttons.add((LegacyMultipleChoiceButtonView) findViewById(R.id.answer_choice_seven));
        buttons.add((LegacyMultipleChoiceButtonView) findViewById(R.id.answer_choice_eight));
        buttons.add((LegacyMultipleChoiceButtonView) findViewById(R.id.answer_choice_nine));
        buttons.add((LegacyMultipleChoiceButtonView) findViewById(R.id.answer_choice_ten));
    }
    // endregion
}
