/*
 * Supplies the text entry page with question text, HTML and remote content drawn from the polling
 * session models. A page index of zero or more reads a question from the self-paced model, and a
 * negative index reads the current presentation question. loadContent asks the polling model to
 * fetch the question's HTML for the host fragment. Its callback stores that HTML on the question,
 * shows it, and dispatches a content status event. The fragment and all three models must be set,
 * through newInstance or the setters, before any getter or loadContent runs, because they are used
 * without null checks.
 */
package com.quataTec.Responseware.ui.session.polling;

import android.content.Context;
import android.util.AttributeSet;

import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.entities.session.polling.ContentStatus;
import com.quataTec.Responseware.entities.session.polling.question.Content;
import com.quataTec.Responseware.entities.session.polling.question.Question;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.model.session.polling.PollingDataModel;
import com.quataTec.Responseware.model.session.polling.PresentationDataModel;
import com.quataTec.Responseware.model.session.polling.SelfPacedDataModel;
import com.quataTec.Responseware.ui.session.TextEntryQuestionView;
import com.quataTec.Responseware.utility.SimpleHtmlUtility;

public class PollingTextEntryQuestionView extends TextEntryQuestionView {

    private PollingDataModel pollingDataModel;
    private PresentationDataModel presentationDataModel;
    private SelfPacedDataModel selfPacedDataModel;
    private BaseFragment fragment;

    public PollingTextEntryQuestionView(Context context) {
        super(context);
    }

    public PollingTextEntryQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PollingTextEntryQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses the code-only constructor and then wires the fragment and all three models; TestAdapter
     * builds each text entry page through this factory.
     */
    public static PollingTextEntryQuestionView newInstance(Context context, BaseFragment fragment,
                                                           PollingDataModel pollingDataModel,
                                                           PresentationDataModel presentationDataModel,
                                                           SelfPacedDataModel selfPacedDataModel) {
        PollingTextEntryQuestionView textEntryQuestionView = new PollingTextEntryQuestionView(context);
        textEntryQuestionView.setFragment(fragment);
        textEntryQuestionView.setPollingDataModel(pollingDataModel);
        textEntryQuestionView.setPresentationDataModel(presentationDataModel);
        textEntryQuestionView.setSelfPacedDataModel(selfPacedDataModel);

        return textEntryQuestionView;
    }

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

    /**
     * Returns the HTML stored on the question, or null when there is no question for the index.
     * onContentLoaded fills in this HTML after a download, so a later call returns it.
     */
    @Override
    protected String getQuestionHtml(int index) {
        Question question = getQuestion(index);

        if (question != null) {
            return question.getHtml();
        }

        return null;
    }

    @Override
    protected String getQuestionText(int index) {
        Question question = getQuestion(index);

        if (question != null) {
            return question.getText();
        }

        return null;
    }

    @Override
    protected String getQuestionHtmlUrl(int index) {
        Question question = getQuestion(index);

        if (question != null) {
            return question.getHtmlUrl();
        }

        return null;
    }

    /**
     * Builds a fallback page locally from the question's text, answers and matching data, with no
     * network request; returns null when there is no question.
     */
    @Override
    protected String getSimpleQuestionHtml(int index) {
        Question question = getQuestion(index);

        if (question != null) {
            return SimpleHtmlUtility.buildSimpleHtml(getContext(),
                    question.getText(),
                    question.getAnswers(),
                    question.getMatching());
        }

        return null;
    }

    @Override
    protected void loadContent(int index) {
        Question question = getQuestion(index);

        if (question != null) {
            // DOWNLOADING is dispatched only in presentation mode. The result is then dispatched
            // by onContentLoaded: success in every mode, failure only in the PRESENTATION_POLLING
            // state.
            if (pollingDataModel.isPresentationMode()) {
                pollingDataModel.dispatchContentStatusEvent(ContentStatus.DOWNLOADING);
            }

            String questionId = question.getId();

            // The lambda captures this Question object, so the downloaded HTML is written onto the
            // question that was requested even if the page index changes before the response
            // arrives.
            pollingDataModel.loadContent(questionId, fragment, response -> {
                onContentLoaded(response, question);
            });
        }
    }

    /**
     * The sign of the index picks the source. For example, index 3 returns
     * selfPacedDataModel.getQuestion(3) and index 0 is also self-paced, while -1 returns the
     * presentation model's current question.
     */
    private Question getQuestion(int index) {
        if (index >= 0) {
            return selfPacedDataModel.getQuestion(index);
        }

        return presentationDataModel.getQuestion();
    }

    private void onContentLoaded(ApiResponseEvent<Content> event, Question question) {
        Content content = event.getResponse();

        if (content != null) {
            // Caching the HTML on the question lets getQuestionHtml return it later without
            // another load.
            question.setHtml(content.getHtml());

            showQuestion(content.getHtml());

            pollingDataModel.dispatchContentStatusEvent(ContentStatus.DOWNLOAD_SUCCEEDED);
        } else {
            // A null response dispatches DOWNLOAD_FAILED only while the session state equals
            // PRESENTATION_POLLING; in any other state nothing is dispatched and the view is left
            // as it was.
            if (pollingDataModel.getSessionState().equals(BundleMessageType.PRESENTATION_POLLING)) {
                pollingDataModel.dispatchContentStatusEvent(ContentStatus.DOWNLOAD_FAILED);
            }
        }
    }
}
