/*
 * Shows one session's results: submission and completion dates, polling points, a percentage pie
 * chart, correct, incorrect and total counts, and optional review links. On first display it loads
 * course permissions, and only after a successful permissions response does it load the session
 * overview. Both results are kept in SelectedSessionViewModel, so a recreated view whose model
 * reports isLoaded renders at once without loading. Loading ends in showSelectedSession or
 * showGenericError; retrying from the error screen and swipe-to-refresh reload only the session,
 * keeping the permission already stored.
 */
package com.quataTec.Responseware.fragment.courses;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quataTec.Responseware.BuildConfig;
import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.activity.ReviewActivity;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.entities.courses.GetCourseSettingsResponse;
import com.quataTec.Responseware.entities.courses.GetSessionOverviewResponse;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.fragment.MessageScreenFragment;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.model.courses.SelectedSessionViewModel;
import com.quataTec.Responseware.ui.ListItemView;
import com.quataTec.Responseware.ui.courses.GradePieChart;
import com.quataTec.Responseware.utility.AnimationUtility;
import com.quataTec.Responseware.utility.DateUtility;

import java.text.DecimalFormat;
import java.util.UUID;

/** Fragment that displays a selected session */
public class SelectedSessionFragment extends BaseFragment
        implements MessageScreenFragment.MessageScreenCallback {
    /**
     * Bundle keys shared by newInstance and onCreate; changing one side alone leaves the matching
     * field null.
     */
    private static final String COURSE_ID = "courseId";
    private static final String SESSION_ID = "sessionId";
    private static final String SESSION_NAME = "sessionName";

    /**
     * Read from the arguments in onCreate and stay null if no arguments were set; onRefresh does
     * nothing while sessionId is null.
     */
    private UUID courseId;
    private UUID sessionId;
    private String sessionName;

    /**
     * View references assigned in onCreateView; the show methods below assume they are already
     * set.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private View contentView;
    private View loadingView;
    private View errorScreenView;
    private ListItemView dateSubmittedItemView;
    private ListItemView dateCompletedItemView;
    private ListItemView correctItemView;
    private GradePieChart pieChartFront;
    private GradePieChart pieChartBack;
    private TextView pollingPointsView;
    private ListItemView incorrectItemView;
    private ListItemView totalQuestionsItemView;

    private CardView reviewSection;
    private ListItemView reviewQuestionsItem;
    private ListItemView flashcardsItem;

    /**
     * Holds the permission flag and loaded session data, and reports whether loading already
     * finished so a new view can skip it.
     */
    private SelectedSessionViewModel selectedSessionViewModel;

    /**
     * Creates a new instance
     *
     * @return the new instance
     */
    public static SelectedSessionFragment newInstance(UUID courseId, UUID sessionId, String sessionName) {
        Bundle args = new Bundle();
        // UUIDs are stored as Serializable and cast back to UUID in onCreate.
        args.putSerializable(COURSE_ID, courseId);
        args.putSerializable(SESSION_ID, sessionId);
        args.putString(SESSION_NAME, sessionName);
        SelectedSessionFragment selectedSessionFragment = new SelectedSessionFragment();
        selectedSessionFragment.setArguments(args);
        return selectedSessionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained with this fragment as owner before arguments are read; onCreateView later asks
        // it whether data is already loaded.
        selectedSessionViewModel = MainApplication.viewModelFactory.get(SelectedSessionViewModel.class, this);

        Bundle args = getArguments();
        if (args != null) {
            // Bundle.get returns Object, so the value is cast back to the UUID type written by
            // putSerializable.
            courseId = (UUID) args.get(COURSE_ID);
            sessionId = (UUID) args.get(SESSION_ID);
            sessionName = args.getString(SESSION_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_selected_session, parent, false);

        pollingPointsView = view.findViewById(R.id.session_overview_info_polling_points);
        swipeRefreshLayout = view.findViewById(R.id.session_overview_refresh_layout);
        // Pull-to-refresh goes through onRefresh, which reloads the session overview but not the
        // course permissions.
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        dateSubmittedItemView = view.findViewById(R.id.selected_session_date_submitted_item);
        dateCompletedItemView = view.findViewById(R.id.selected_session_date_completed_item);
        correctItemView = view.findViewById(R.id.selected_session_total_correct_item);
        incorrectItemView = view.findViewById(R.id.selected_session_total_incorrect_item);
        totalQuestionsItemView = view.findViewById(R.id.selected_session_total_questions_item);
        reviewSection = view.findViewById(R.id.selected_session_review_section);
        reviewQuestionsItem = view.findViewById(R.id.selected_session_review_questions_item);
        flashcardsItem = view.findViewById(R.id.selected_session_flashcards_item);
        contentView = view.findViewById(R.id.selected_session_content);
        loadingView = view.findViewById(R.id.selected_session_loading_screen);
        errorScreenView = view.findViewById(R.id.selected_session_error_screen);
        pollingPointsView = view.findViewById(R.id.session_overview_info_polling_points);
        pieChartFront = view.findViewById(R.id.selected_session_overview_pie_chart_front);
        pieChartBack = view.findViewById(R.id.selected_session_overview_pie_chart_back);

        // Starts in the loading state; showSelectedSession or showGenericError later transitions
        // away from loadingView.
        AnimationUtility.setLoadingTransition(loadingView, contentView);

        // Already-loaded data is rendered directly; otherwise the two-step load starts with
        // permissions, whose callback chains the session request.
        if (selectedSessionViewModel.isLoaded()) {
            showSelectedSession();
        } else {
            selectedSessionViewModel.loadCoursePermissions(
                    courseId,
                    this,
                    this::onGetCoursePermissionsResponse);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainApplication.setCurrentScreen(parentActivity, "Session Overview");
        NavigationViewModel navigationViewModel = MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);
        // The title comes from the sessionName argument and is null when no arguments were
        // supplied.
        navigationViewModel.setTitle(sessionName);
    }

    /**
     * Fills the polling points text with score and possible total, using "-" for both unless both
     * are non-null.
     */
    private void showPoints() {
        String scoreTotalField = "-";
        String possibleScoreTotalField = "-";

        if (selectedSessionViewModel.getScoreTotal() != null && selectedSessionViewModel.getPossibleScoreTotal() != null) {
            // Pattern "0.#" keeps at most one decimal and drops a trailing zero: 7.0 formats as
            // "7" and 8.46 as "8.5".
            DecimalFormat decf = new DecimalFormat("0.#");

            scoreTotalField = decf.format(selectedSessionViewModel.getScoreTotal());
            possibleScoreTotalField = decf.format(selectedSessionViewModel.getPossibleScoreTotal());
        }

        String pollingPointsField = getString(R.string.polling_points, scoreTotalField, possibleScoreTotalField);
        pollingPointsView.setText(pollingPointsField);
    }

    private void showChart() {
        // The percent pattern multiplies by 100 and keeps one decimal, so a ratio of 0.875 formats
        // as "87.5%"; a zero possible total is excluded to avoid dividing by zero and leaves "-
        // %".
        DecimalFormat decf = new DecimalFormat("0.#%");
        String frontCenterTextGrade = "- %";
        if (selectedSessionViewModel.getScoreTotal() != null
                && selectedSessionViewModel.getPossibleScoreTotal() != null
                && selectedSessionViewModel.getPossibleScoreTotal() != 0) {
            frontCenterTextGrade = decf.format(selectedSessionViewModel.getScoreTotal() / selectedSessionViewModel.getPossibleScoreTotal());
        }

        // The back chart gets the background colour for both colour arguments with values 0 and 1,
        // and is redrawn through invalidate.
        pieChartBack.setPieData(getResources().getColor(R.color.color_background),
                getResources().getColor(R.color.color_background), 0, 1);
        pieChartBack.invalidate();

        // With both totals present the front chart shows the score against the possible total and
        // carries the centre text, even when that text is still "- %" for a zero total; otherwise
        // the front chart is hidden and the placeholder text moves to the back chart so it stays
        // visible.
        if (selectedSessionViewModel.getPossibleScoreTotal() != null && selectedSessionViewModel.getScoreTotal() != null) {
            pieChartFront.setCenterText(frontCenterTextGrade);
            pieChartFront.setPieData(getResources().getColor(R.color.color_primary),
                    0, selectedSessionViewModel.getScoreTotal(),
                    selectedSessionViewModel.getPossibleScoreTotal());
            //this creates the pie appearing to fill
            pieChartFront.animateY(2000);
        } else {
            pieChartBack.setCenterText(frontCenterTextGrade);
            pieChartFront.setVisibility(View.GONE);
        }
    }

    private void showStudySection() {
        // The review section is only switched to visible here, when the course permission allows
        // viewing content; otherwise its visibility is left as the layout defines it.
        if (selectedSessionViewModel.getCanViewContent()) {
            reviewQuestionsItem.setOnClickListener(this::onClickReviewQuestions);
            flashcardsItem.setOnClickListener(this::onClickFlashcards);
            reviewQuestionsItem.setVisibility(View.VISIBLE);
            reviewSection.setVisibility(View.VISIBLE);

            long totalResponses = selectedSessionViewModel.getTotalCorrectQuestions()
                    + selectedSessionViewModel.getTotalIncorrectQuestions();

            // Flashcards appear only on non-production builds and only when at least one question
            // was answered; 0 correct plus 0 incorrect keeps the item hidden.
            if (!BuildConfig.IS_PROD && totalResponses > 0) {
                flashcardsItem.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * First step of the load: a non-null response stores the view-content permission and starts
     * the session request, while a null response clears the permission and shows the error screen
     * without loading the session.
     */
    private void onGetCoursePermissionsResponse(ApiResponseEvent<GetCourseSettingsResponse> response) {

        GetCourseSettingsResponse courseSettingsResponse = response.getResponse();

        if (courseSettingsResponse != null) {
            selectedSessionViewModel.setCanViewContent(courseSettingsResponse.getParticipantPermissions().getViewContent());
            selectedSessionViewModel.loadSession(sessionId, this, this::onGetSessionOverviewResponse);
        } else {
            selectedSessionViewModel.setCanViewContent(null);
            showGenericError();
        }
    }

    /**
     * Second step of the load; the response is stored in the view model even when null, then the
     * session or the error screen is shown.
     */
    private void onGetSessionOverviewResponse(ApiResponseEvent<GetSessionOverviewResponse> response) {

        GetSessionOverviewResponse getSessionOverviewResponse = response.getResponse();

        selectedSessionViewModel.updateSession(getSessionOverviewResponse);

        if (getSessionOverviewResponse != null) {
            showSelectedSession();
        } else {
            showGenericError();
        }
    }

    /**
     * Renders every stored field, both after a fresh load and when the view model was already
     * loaded; the error screen is hidden first so a successful retry replaces it.
     */
    private void showSelectedSession() {

        errorScreenView.setVisibility(View.GONE);

        // Without a submission date the row is hidden instead of showing empty text.
        if (selectedSessionViewModel.getDateSubmitted() != null) {
            dateSubmittedItemView.setFirstBody(DateUtility.getSimpleDateTimeAsString(
                    selectedSessionViewModel.getDateSubmitted()));
        } else {
            dateSubmittedItemView.setVisibility(View.GONE);
        }

        showPoints();
        showChart();
        showStudySection();

        dateCompletedItemView
                .setFirstBody(DateUtility.getSimpleDateTimeAsString(selectedSessionViewModel
                        .getDateEnded()));

        correctItemView.setFirstBody(selectedSessionViewModel.getTotalCorrectQuestions() + "");

        incorrectItemView.setFirstBody(selectedSessionViewModel.getTotalIncorrectQuestions() + "");

        totalQuestionsItemView.setFirstBody(selectedSessionViewModel.getTotalQuestions() + "");

        // Stops a running swipe-refresh spinner before switching from the loading view to the
        // content.
        swipeRefreshLayout.setRefreshing(false);

        AnimationUtility.setContentLoadedTransition(loadingView, contentView);
    }

    /**
     * Stops the spinner and puts a MessageScreenFragment with a retry button into the error
     * container; this fragment implements its callback, which reruns refresh.
     */
    private void showGenericError() {
        swipeRefreshLayout.setRefreshing(false);
        MessageScreenFragment messageScreenFragment = MessageScreenFragment
                .newInstance(getString(R.string.generic_error_message),
                        R.drawable.ic_courses,
                        getString(R.string.retry),
                        0);
        childFragmentManager.replaceFragment(R.id.selected_session_error_screen,
                messageScreenFragment, false);

        AnimationUtility.setContentLoadedTransition(loadingView, errorScreenView);
    }

    /** Refreshes the view */
    private void refresh() {
        // Hides the error screen and shows loading again, then reloads only the session; the
        // permission from the first load is kept.
        errorScreenView.setVisibility(View.GONE);
        AnimationUtility.setLoadingTransition(loadingView, contentView);
        selectedSessionViewModel.loadSession(sessionId, this, this::onGetSessionOverviewResponse);
    }

    private void onRefresh() {
        // Without a session id there is nothing to load, so the spinner is not started.
        if (sessionId != null) {
            swipeRefreshLayout.setRefreshing(true);
            refresh();
        }
    }

    private void onClickReviewQuestions(View itemView) {
        // This handler and onClickFlashcards differ only in the last createIntent argument: false
        // here, true for flashcards.
        Intent intent = ReviewActivity.createIntent(parentActivity, sessionId, sessionName, false);

        startActivity(intent);
    }

    private void onClickFlashcards(View itemView) {
        Intent intent = ReviewActivity.createIntent(parentActivity, sessionId, sessionName, true);

        startActivity(intent);
    }

    @Override
    public void onMessageScreenCallback() {
        refresh();
    }

}
