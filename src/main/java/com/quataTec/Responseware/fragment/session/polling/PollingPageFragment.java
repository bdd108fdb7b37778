package com.quataTec.Responseware.fragment.session.polling;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.dialogfragment.CancelConfirmDialogFragment;
import com.quataTec.Responseware.entities.Screen;
import com.quataTec.Responseware.entities.session.LockMode;
import com.quataTec.Responseware.entities.session.TransmitAnswer;
import com.quataTec.Responseware.entities.session.polling.ContentStatus;
import com.quataTec.Responseware.entities.session.polling.question.Question;
import com.quataTec.Responseware.entities.session.polling.question.QuestionType;
import com.quataTec.Responseware.entities.session.polling.review.ChartValues;
import com.quataTec.Responseware.entities.session.polling.review.CorrectAnswer;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.model.session.polling.PollingDataModel;
import com.quataTec.Responseware.model.session.polling.PresentationDataModel;
import com.quataTec.Responseware.model.session.polling.SelfPacedDataModel;
import com.quataTec.Responseware.ui.session.ContentDownloadIndicator;
import com.quataTec.Responseware.ui.session.SessionPageView;
import com.quataTec.Responseware.ui.session.polling.ChartView;
import com.quataTec.Responseware.ui.session.polling.LegacyMultipleChoiceAnswerView;
import com.quataTec.Responseware.ui.session.polling.LegacyMultipleChoiceQuestionView;
import com.quataTec.Responseware.ui.session.polling.PollingHotspotAnswerView;
import com.quataTec.Responseware.ui.session.polling.PollingHotspotQuestionView;
import com.quataTec.Responseware.ui.session.polling.PollingInfoSlideView;
import com.quataTec.Responseware.ui.session.polling.PollingMultipleChoiceQuestionView;
import com.quataTec.Responseware.ui.session.polling.PollingQuestionResponseView;
import com.quataTec.Responseware.ui.session.polling.PollingTextEntryAnswerView;
import com.quataTec.Responseware.ui.session.polling.PollingTextEntryQuestionView;

import java.util.List;

/**
 * This class is responsible for the view where the user can interact, other people's responses, and
 * their own answers of a question
 */
public class PollingPageFragment extends BaseFragment implements  TabLayout.OnTabSelectedListener, CancelConfirmDialogFragment.CancelConfirmDialogCallback {
    private static final String PROGRESS_SPINNER_DIALOG_TAG = "progressSpinnerDialog";
    // Passed to the page views when no specific resource id applies
    private static final int NO_RESOURCE_ID = -1;
    private PollingDataModel pollingDataModel;
    private PresentationDataModel presentationDataModel;
    private SelfPacedDataModel selfPacedDataModel;
    private TabLayout tabLayout;
    private ChartView chartView;
    private FrameLayout questionContainer;
    private CardView answerCard;
    private FrameLayout answerContainer;
    private SessionPageView topView;
    private SessionPageView bottomView;
    private ContentDownloadIndicator contentDownloadIndicator;
    private MaterialButton anonymousButton;

    public static PollingPageFragment newInstance() {
        return new PollingPageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_polling_page, container, false);
        tabLayout = view.findViewById(R.id.polling_page_tab_layout);
        chartView = view.findViewById(R.id.polling_page_chart_view);
        questionContainer = view.findViewById(R.id.polling_page_question_container);
        answerCard = view.findViewById(R.id.polling_page_answer_card);
        answerContainer = view.findViewById(R.id.polling_page_answer_container);
        contentDownloadIndicator = view.findViewById(R.id.polling_page_content_download_indicator);
        anonymousButton = view.findViewById(R.id.polling_page_anonymous_question_info_button);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pollingDataModel = MainApplication.singletonFactory.get(PollingDataModel.class);
        // The observers are registered before the views are built, so any callback that runs at
        // once sees topView and bottomView still unset.
        pollingDataModel.observeLockControls(PollingPageFragment.this, this::handleLockMode);
        pollingDataModel.observeContentStatusEvent(PollingPageFragment.this, this::onContentStatusEvent);
        presentationDataModel = MainApplication.singletonFactory.get(PresentationDataModel.class);
        presentationDataModel.observeReviewCorrectAnswer(PollingPageFragment.this, this::onCorrectAnswerChanged);
        presentationDataModel.observeChartValues(PollingPageFragment.this, this::onChartValuesChanged);
        selfPacedDataModel = MainApplication.singletonFactory.get(SelfPacedDataModel.class);
        // The page views are built only when a question is already present; with no question,
        // topView stays null and handleLockMode skips it.
        if (null != presentationDataModel.getQuestion()) {
            // A question counts as legacy when its first answer has no HTML. A null or empty
            // answer list is never legacy, so such questions get the rich-content views.
            boolean isLegacy = null != presentationDataModel.getQuestion().getAnswers() &&
                    !presentationDataModel.getQuestion().getAnswers().isEmpty() &&
                    null == presentationDataModel.getQuestion().getAnswers().get(0).getHtml();
            topView = getTopView(isLegacy);
            bottomView = getBottomView(isLegacy);
            // The top view is added without a null check, so a question type with no top view in
            // getTopView reaches addView with null.
            questionContainer.addView(topView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Review state always yields a response view. Outside review, INFO_SLIDE and unlisted
            // types yield null, so the answer card is hidden rather than left empty.
            if (bottomView != null) {
                answerContainer.addView(bottomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                answerCard.setVisibility(View.VISIBLE);
            } else {
                answerCard.setVisibility(View.GONE);
            }

            // The anonymous info button appears only during presentation polling, never in review,
            // even for an anonymous question.
            if (presentationDataModel.getQuestion().isAnonymous() && pollingDataModel.getSessionState().equals(BundleMessageType.PRESENTATION_POLLING)) {
                anonymousButton.setVisibility(View.VISIBLE);
                anonymousButton.setOnClickListener(this::onClickAnonymous);
            }

            // Views are refreshed after they are attached to their containers and after the screen
            // is reported.
            setCurrentScreen();
            topView.updateView(NO_RESOURCE_ID);
            if (bottomView != null) {
                bottomView.updateView(NO_RESOURCE_ID);
            }
        }
    }

    @Override
    public void onCancelDialog(String tag) {

    }

    @Override
    public void onConfirmDialog(String tag) {

    }

    @Override
    public void onDismissDialog(String tag) {

    }

    @Override
    public void onNeutralDialog(String tag) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The chosen tab is stored in the data model so it survives this fragment, and
        // toggleDisplay reads it back from there.
        presentationDataModel.setStartupTabSelection(tab.getPosition());
        toggleDisplay();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public View onCreateDialogView(String tag, LayoutInflater inflater) {
        // Only the progress spinner tag gets a custom body; returning null leaves other dialogs
        // with their default content.
        if (tag.equals(PROGRESS_SPINNER_DIALOG_TAG)) {
            return inflater.inflate(R.layout.progress_dialog, null);
        } else {
            return null;
        }
    }

    /**
     * Method used to a display progress dialog fragment
     */
    public void showProgressDialog() {
        CancelConfirmDialogFragment cancelConfirmDialogFragment = CancelConfirmDialogFragment.newInstance(null, null, null, null);
        // The spinner cannot be dismissed by the user; it closes only through hideProgressDialog,
        // which finds it by the same tag.
        cancelConfirmDialogFragment.setCancelable(false);
        cancelConfirmDialogFragment.show(childFragmentManager.get(), PROGRESS_SPINNER_DIALOG_TAG);
    }

    /**
     * Method used to a hide progress dialog fragment
     */
    public void hideProgressDialog() {
        CancelConfirmDialogFragment.dismiss(childFragmentManager.get(), PROGRESS_SPINNER_DIALOG_TAG);
    }

    /**
     * Retrieve the appropriate views for displaying the question and other people's responses
     *
     * @param isLegacy boolean representing whether the displayed view should use legacy rich content
     * @return generated view displaying the question and other people's responses
     */
    private SessionPageView getTopView(final boolean isLegacy) {
        final SessionPageView topView;
        final QuestionType questionType = presentationDataModel.getQuestion().getType();
        switch (questionType) {
            case MULTIPLE_CHOICE:
            case TRUE_FALSE:
            case LIKERT_SCALE:
                if (isLegacy) {
                    topView = LegacyMultipleChoiceQuestionView.newInstance(parentActivity, this, pollingDataModel, presentationDataModel, selfPacedDataModel);
                } else {
                    topView = PollingMultipleChoiceQuestionView.newInstance(parentActivity, this, pollingDataModel, presentationDataModel, selfPacedDataModel);
                }
                break;
            case TEXT:
                topView = PollingTextEntryQuestionView.newInstance(parentActivity, this, pollingDataModel, presentationDataModel, selfPacedDataModel);
                break;
            case HOT_SPOT:
                topView = PollingHotspotQuestionView.newInstance(parentActivity, this, pollingDataModel, presentationDataModel);
                break;
            case INFO_SLIDE:
                topView = PollingInfoSlideView.newInstance(parentActivity, presentationDataModel);
                break;
            default:
                topView = null;
                break;
        }
        return topView;
    }

    /**
     * Retrieve the appropriate view for answering the question, or for the responses during a review
     *
     * @param isLegacy boolean representing whether the displayed view should use legacy rich content
     * @return generated view displaying the answer area, or null if the question type has none
     */
    private SessionPageView getBottomView(final boolean isLegacy) {
        final SessionPageView bottomView;
        // In review every question type, legacy or not, shows the response view in the answer
        // area.
        if (pollingDataModel.getSessionState() == BundleMessageType.REVIEW) {
            bottomView = PollingQuestionResponseView.newInstance(parentActivity, this, pollingDataModel, presentationDataModel, selfPacedDataModel);
        } else {
            final QuestionType questionType = presentationDataModel.getQuestion().getType();
            switch (questionType) {
                case MULTIPLE_CHOICE:
                case TRUE_FALSE:
                case LIKERT_SCALE:
                    if (isLegacy) {
                        bottomView = LegacyMultipleChoiceAnswerView.newInstance(parentActivity, this, pollingDataModel, presentationDataModel, selfPacedDataModel);
                    } else {
                        // Non-legacy choice questions use the response view as their answer area
                        // too, so onCorrectAnswerChanged updates it in both states.
                        bottomView = PollingQuestionResponseView.newInstance(parentActivity, this, pollingDataModel, presentationDataModel, selfPacedDataModel);
                    }
                    break;
                case TEXT:
                    bottomView = PollingTextEntryAnswerView.newInstance(parentActivity, this, pollingDataModel, presentationDataModel, selfPacedDataModel);
                    break;
                case HOT_SPOT:
                    bottomView = PollingHotspotAnswerView.newInstance(parentActivity, presentationDataModel);
                    break;
                default:
                    bottomView = null;
                    break;
            }
        }
        return bottomView;
    }

    /**
     * Inform the app which screen the polling pane is running
     */
    private void setCurrentScreen() {
        // Only presentation polling and review report a screen; other session states leave the
        // current screen unchanged.
        switch (pollingDataModel.getSessionState()) {
            case PRESENTATION_POLLING:
                MainApplication.setCurrentScreen(parentActivity, Screen.LivePolling.Presentation.getScreen(presentationDataModel.getQuestion()));
                break;
            case REVIEW:
                MainApplication.setCurrentScreen(parentActivity, Screen.LivePolling.Review.getScreen(presentationDataModel.getQuestion()));
                break;
        }
    }

    /**
     * Handle updating the status of the content download to the user
     *
     * @param contentStatus the current status of the content being downloaded
     */
    private void onContentStatusEvent(final ContentStatus contentStatus) {
        // Events can arrive before onCreateView binds the indicator, and null statuses are
        // ignored. Any status other than downloading or failed hides the indicator.
        if (null == contentStatus || null == contentDownloadIndicator) {
            return;
        }
        switch (contentStatus) {
            case DOWNLOADING:
                contentDownloadIndicator.showDownloading();
                break;
            case DOWNLOAD_FAILED:
                contentDownloadIndicator.showFailed();
                break;
            default:
                contentDownloadIndicator.hide();
                break;
        }
    }

    /**
     * Handle the click of the anonymous button by displaying the button's description
     *
     * @param view the view responsible for displaying the anonymous button
     */
    private void onClickAnonymous(final View view) {
        // An empty string is passed as the fourth button label while OK supplies the third, giving
        // a single-button alert.
        final CancelConfirmDialogFragment alertDialog = CancelConfirmDialogFragment.newInstance(getString(R.string.anonymous), getString(R.string.anonymous_question_description_text), getString(android.R.string.ok), "");
        alertDialog.show(fragmentManager.get());
    }

    /**
     * Display the chart and question UI as described by the end user via the toggle button
     */
    private void toggleDisplay() {
        // Positions match the order the tabs are added in initializeChartView: 0 is the question
        // and 1 is the chart. Any other value leaves visibility unchanged.
        switch (presentationDataModel.getStartupTabSelection()) {
            case 0: //Question Tab
                chartView.setVisibility(View.GONE);
                questionContainer.setVisibility(View.VISIBLE);
                break;
            case 1:  //Chart Tab
                chartView.setVisibility(View.VISIBLE);
                questionContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Handle the initialization of the chart view for displaying multiple choice responses via a
     * bar graph
     */
    private void initializeChartView() {
        // Only multiple choice questions get the chart; true/false and Likert do not, even though
        // they share the same views.
        final boolean isMultipleChoice = null != presentationDataModel.getQuestion() && presentationDataModel.getQuestion().getType() == QuestionType.MULTIPLE_CHOICE;

        if (null != presentationDataModel.getChartValues() && isMultipleChoice) {
            chartView.setFocusable(true);
            chartView.setImportantForAccessibility(ChartView.IMPORTANT_FOR_ACCESSIBILITY_YES);
            chartView.setContentDescription(presentationDataModel.getDescriptionOfChartValues());
            chartView.bindResults(presentationDataModel.getChartValues());
            // The chart is made visible here, but toggleDisplay below can hide it again when the
            // question tab is selected.
            chartView.setVisibility(View.VISIBLE);

            final boolean hasQuestionHtml = null != presentationDataModel.getQuestion() &&
                    (null != presentationDataModel.getQuestion().getHtmlUrl() ||
                            null != presentationDataModel.getQuestion().getHtml());

            // The tabs are only set up once, while the tab layout is still hidden
            if (tabLayout.getVisibility() == View.GONE && hasQuestionHtml) {
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tab_queston)));
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tab_chart)));
                // Selecting the stored tab before adding the listener keeps onTabSelected from
                // firing during setup and writing the position back.
                final TabLayout.Tab selectedTab = tabLayout.getTabAt(presentationDataModel.getStartupTabSelection());
                if (selectedTab != null) {
                    selectedTab.select();
                }
                // The listener is added only on this first setup, so repeated chart updates do not
                // register duplicates.
                tabLayout.addOnTabSelectedListener(this);
            }

            toggleDisplay();
        }
    }

    /**
     * Handle displaying the correct multiple choice answer(s) when during the question review
     *
     * @param correctAnswer the correct answer(s)
     */
    private void onCorrectAnswerChanged(final CorrectAnswer correctAnswer) {
        // A null answer is ignored. Only the multiple choice and hotspot question views show
        // correct answers at the top; other top views are skipped.
        if (null != correctAnswer) {
            if (topView instanceof PollingMultipleChoiceQuestionView) {
                ((PollingMultipleChoiceQuestionView) topView).updateCorrectAnswers(NO_RESOURCE_ID);
            } else if (topView instanceof PollingHotspotQuestionView) {
                ((PollingHotspotQuestionView) topView).updateCorrectAnswer(NO_RESOURCE_ID);
            }

            if (bottomView instanceof PollingQuestionResponseView) {
                ((PollingQuestionResponseView) bottomView).updateCorrectAnswer(NO_RESOURCE_ID);
            }
        }
    }

    /**
     * Handle updating the chart view when new responses are received
     *
     * @param chartValues all of the updated chart values
     */
    private void onChartValuesChanged(final List<ChartValues> chartValues) {
        // The values passed in are unused; the chart reads the current values from the data model
        // instead.
        initializeChartView();
    }

    /**
     * Handle displaying the appropriate lock UI elements on the question, as controlled by the lock
     * mode given
     *
     * @param lockMode the new lock mode to apply to the displayed UI
     */
    private void handleLockMode(final LockMode lockMode) {
        if (null != lockMode) {
            // topView exists only when a question was present when the activity was created.
            if (topView != null) {
                topView.handleLockMode(NO_RESOURCE_ID, lockMode);
            }
            if (bottomView != null) {
                bottomView.handleLockMode(NO_RESOURCE_ID, lockMode);
            }
        }
    }
}
