/*
 * Shows the body of a multiple-choice question in a SessionWebView, or a no-content layout when
 * there is no HTML. It uses the same position rule as the answer view: self-paced for zero or
 * more, and the presentation question otherwise. updateView either downloads the HTML while
 * showing a generated placeholder, or shows the HTML already held by the question, and it reports
 * content status through the polling model. It also builds an accessibility description from the
 * question and its answers; lock handling and recycling do nothing.
 */
package com.quataTec.Responseware.ui.session.polling;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.entities.session.LockMode;
import com.quataTec.Responseware.entities.session.TransmitAnswer;
import com.quataTec.Responseware.entities.session.polling.ContentStatus;
import com.quataTec.Responseware.entities.session.polling.question.Content;
import com.quataTec.Responseware.entities.session.polling.question.Question;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.model.session.polling.PollingDataModel;
import com.quataTec.Responseware.model.session.polling.PresentationDataModel;
import com.quataTec.Responseware.model.session.polling.SelfPacedDataModel;
import com.quataTec.Responseware.ui.SessionWebView;
import com.quataTec.Responseware.ui.session.SessionPageView;
import com.quataTec.Responseware.utility.SimpleHtmlUtility;

public class LegacyMultipleChoiceQuestionView extends SessionPageView {

    // region Fields
    private BaseFragment fragment;
    /**
     * Receives content status events and performs the content download; its mode flag and session
     * state decide which statuses are sent.
     */
    private PollingDataModel pollingDataModel;
    private PresentationDataModel presentationDataModel;
    private SelfPacedDataModel selfPacedDataModel;
    private SessionWebView questionWebView;
    private View noContentLayout;
    // endregion

    // region Creator
    public static LegacyMultipleChoiceQuestionView newInstance(Context context, BaseFragment fragment, PollingDataModel pollingDataModel, PresentationDataModel presentationDataModel, SelfPacedDataModel selfPacedDataModel) {

        LegacyMultipleChoiceQuestionView view = new LegacyMultipleChoiceQuestionView(context);
        view.setFragment(fragment);
        view.setPollingDataModel(pollingDataModel);
        view.setPresentationDataModel(presentationDataModel);
        view.setSelfPacedDataModel(selfPacedDataModel);

        return view;
    }
    // endregion

    // region Constructor
    public LegacyMultipleChoiceQuestionView(Context context){
        super(context);
        init();
    }

    public LegacyMultipleChoiceQuestionView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        init();
    }

    public LegacyMultipleChoiceQuestionView(Context context, AttributeSet attributeSet, int defStyle){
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

        Question question = getQuestion(questionPosition);
        if(question != null){

            // A download happens only when a URL exists and no HTML is stored yet. After
            // onContentLoaded stores the HTML, later updates take the else branch, which also
            // reports success when the HTML is null and the no-content layout is shown.
            if (question.getHtmlUrl() != null && question.getHtml() == null) {
                downloadContent(question);
            } else {
                initializeQuestionContainer(question.getHtml());
                pollingDataModel.dispatchContentStatusEvent(ContentStatus.DOWNLOAD_SUCCEEDED);
            }

            if (question.getText() != null) {

                // For the text "Which?" with answers A/Red and B/Blue, the result is
                // "Which?…A…Red…B…Blue".
                StringBuilder contentDescription = new StringBuilder();
                contentDescription.append(question.getText());

                if (question.getAnswers() != null) {
                    for (TransmitAnswer answer : question.getAnswers()) {
                        contentDescription.append("…");
                        contentDescription.append(answer.getDisplayValue());
                        contentDescription.append("…");
                        contentDescription.append(answer.getText());
                    }
                }

                // The description is set only when the question has text, so otherwise the
                // previous description stays.
                questionWebView.setContentDescription(contentDescription.toString());
            }
        }
    }

    @Override
    public void handleLockMode(int questionPosition, LockMode lockMode){

    }

    // region QuestionView Interface
    @Override
    public void recycleView() {
    }
    // endregion
    // endregion

    // region Question Attribute Retrieval
    private Question getQuestion(int questionPosition) {

        if (questionPosition >= 0) {
            return selfPacedDataModel.getQuestion(questionPosition);
        } else {
            return presentationDataModel.getQuestion();
        }
    }
    // endregion

    // region Load Content
    private void downloadContent(Question question) {

        // The DOWNLOADING status is sent only in presentation mode.
        if (pollingDataModel.isPresentationMode()) {

            pollingDataModel.dispatchContentStatusEvent(ContentStatus.DOWNLOADING);
        }
        // Shows simple HTML built from the text, answers and matching data, so the question is
        // readable while the real content loads.
        initializeQuestionContainer(SimpleHtmlUtility.buildSimpleHtml(getContext(), question.getText(), question.getAnswers(), question.getMatching()));
        pollingDataModel.loadContent(question.getId(), fragment, apiResponseEvent -> onContentLoaded(apiResponseEvent, question));
    }

    private void onContentLoaded(ApiResponseEvent<Content> contentApiResponseEvent, Question question) {

        Content content = contentApiResponseEvent.getResponse();

        // On success, the HTML is stored on the question so that the next updateView skips the
        // download.
        if (content != null) {

            question.setHtml(content.getHtml());
            initializeQuestionContainer(content.getHtml());

            pollingDataModel.dispatchContentStatusEvent(ContentStatus.DOWNLOAD_SUCCEEDED);

        } else {

            // On failure, the placeholder stays; the failure status is sent only when the session
            // state is presentation polling.
            if (pollingDataModel.getSessionState().equals(BundleMessageType.PRESENTATION_POLLING)) {
                pollingDataModel.dispatchContentStatusEvent(ContentStatus.DOWNLOAD_FAILED);
            }
        }
    }
    // endregion

    // region Initialize Content Container
    private void initializeQuestionContainer(String questionHtml) {

        // Null HTML shows the no-content layout instead; non-null HTML is wrapped before it is
        // loaded into the web view.
        if (questionHtml != null) {

            noContentLayout.setVisibility(GONE);
            questionWebView.setVisibility(VISIBLE);

            String html = SimpleHtmlUtility.wrapHtml(getContext(), questionHtml);
            questionWebView.loadData(html);

        } else {

            questionWebView.setVisibility(GONE);
            noContentLayout.setVisibility(VISIBLE);
        }
    }
    // endregion

    // region Implementation
    private void init(){

        // Inflates the layout and caches the web view and no-content layout that every update
        // toggles between.
        inflate(getContext(), R.layout.legacy_multiple_choice_question_view, this);

        noContentLayout = findViewById(R.id.no_content_layout);
        questionWebView = (SessionWebView) findViewById(R.id.legacy_multiple_choice_web_view);
    }
    // endregion
}
