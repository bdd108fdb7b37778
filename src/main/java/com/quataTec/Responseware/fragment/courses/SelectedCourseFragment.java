/*
 * Shows one course's overview screen: course info, a grade donut with point totals, counts of
 * available, upcoming and completed sessions, and an attendance donut with a check-in row. Data
 * comes from five chained view-model loads: course settings, session results overview, scheduled
 * sessions overview, participant attendance status, then student attendance overview. Each
 * response callback stores its values in the shared SelectedCourseViewModel and starts the next
 * load, and only the last one calls showSelectedCourse to render everything. Any null response
 * clears that stage's fields and swaps in a retry error screen. Swipe-to-refresh, the error
 * screen's retry and a completed attendance activity all restart the chain at its first load.
 */
package com.quataTec.Responseware.fragment.courses;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.activity.AttendanceDialogActivity;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.dialogfragment.CancelConfirmDialogFragment;
import com.quataTec.Responseware.entities.SessionInfoState;
import com.quataTec.Responseware.entities.courses.AttendanceSessionStatus;
import com.quataTec.Responseware.entities.courses.Course;
import com.quataTec.Responseware.entities.courses.GetCourseSettingsResponse;
import com.quataTec.Responseware.entities.courses.GetParticipantAttendanceStatusResponse;
import com.quataTec.Responseware.entities.courses.GetScheduledSessionsOverviewResponse;
import com.quataTec.Responseware.entities.courses.GetSessionResultsOverviewResponse;
import com.quataTec.Responseware.entities.courses.GetStudentAttendanceOverviewResponse;
import com.quataTec.Responseware.entities.courses.ParticipantState;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.fragment.MessageScreenFragment;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.model.courses.SelectedCourseViewModel;
import com.quataTec.Responseware.ui.ListItemView;
import com.quataTec.Responseware.ui.SectionHeaderView;
import com.quataTec.Responseware.ui.courses.GradePieChart;
import com.quataTec.Responseware.utility.AnimationUtility;
import com.quataTec.Responseware.utility.DateUtility;

import java.text.DecimalFormat;
import java.util.UUID;

/**
 * Acts as the callback for both the error message screen (retry) and the check-in confirmation
 * dialog, so both can route back into this fragment.
 */
public class SelectedCourseFragment extends BaseFragment implements MessageScreenFragment.MessageScreenCallback, CancelConfirmDialogFragment.CancelConfirmDialogCallback {

    //CONSTANTS
    private static final int ATTENDANCE_DIALOG_REQUEST_CODE = 222;
    /**
     * Tag used to show the check-in confirmation dialog, to detect it in isShowingCheckInDialog
     * and to route its confirm button in onConfirmDialog; all three must use the same string.
     */
    private static final String CHECK_IN_DIALOG = "checkInDialog";

    //args
    private static final String COURSE_ID = "courseId";
    private static final String SECTION_CODE = "sectionCode";
    private static final String COURSE_NAME = "courseName";
    private static final String INSTRUCTOR_NAMES = "instructorNames";

    /**
     * Copied from the fragment arguments in onCreate; they stay null if no arguments bundle was
     * supplied, and courseId is passed to every load and child screen.
     */
    private UUID courseId;
    private String sectionCode;
    private String courseName;
    private String instructorNames;

    //view models
    private SelectedCourseViewModel selectedCourseViewModel;

    //view variables
    private CardView courseInfoCard;
    private ListItemView sectionItemView;
    private ListItemView instructorItemView;
    private View contentView;
    private View loadingView;
    private View errorScreenView;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The front chart draws the score slice over the full-circle back chart; both are filled by
     * showPieChart.
     */
    private GradePieChart pieChartFront;
    private GradePieChart pieChartBack;
    private TextView pollingPointsView;

    /**
     * Same front/back pairing as the grade charts, but fed with attendance counts in
     * showAttendanceCheckIn.
     */
    private GradePieChart attendancePieChartFront;
    private GradePieChart attendancePieChartBack;
    private TextView attendancePointsView;

    private View sessionsContainerView;
    private SectionHeaderView sessionsHeaderView;

    /**
     * Row labels are filled by getCountDisplay, and each row opens the matching session list
     * screen.
     */
    private ListItemView availableSessionsItemView;
    private ListItemView upcomingSessionsItemView;
    private ListItemView completedSessionsItemView;

    /**
     * The check-in row shows only while an attendance session is open; the history row always
     * opens the attendance history screen.
     */
    private ListItemView attendanceCheckInItem;
    private ListItemView attendanceHistoryButtonView;

    private SectionHeaderView attendanceHeaderView;


    /**
     * Builds the fragment from a Course and keeps only the id, section code, name and instructor
     * names in the arguments. The UUID is stored as a Serializable and cast back in onCreate.
     */
    public static SelectedCourseFragment newInstance(Course course) {
        Bundle args = new Bundle();
        args.putSerializable(COURSE_ID, course.getId());
        args.putString(SECTION_CODE, course.getSectionCode());
        args.putString(COURSE_NAME, course.getName());
        args.putString(INSTRUCTOR_NAMES, course.getInstructorNames());
        SelectedCourseFragment fragment = new SelectedCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is obtained before the arguments are read, so cached load results survive
        // when onCreateView runs again for this instance.
        selectedCourseViewModel = MainApplication.viewModelFactory.get(SelectedCourseViewModel.class, this);

        if (getArguments() != null) {
            courseId = (UUID) getArguments().getSerializable(COURSE_ID);
            sectionCode = getArguments().getString(SECTION_CODE);
            courseName = getArguments().getString(COURSE_NAME);
            instructorNames = getArguments().getString(INSTRUCTOR_NAMES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selected_course, container, false);

        //initialize views
        courseInfoCard = view.findViewById(R.id.selected_course_info_card);
        sectionItemView = view.findViewById(R.id.selected_course_section_item);
        instructorItemView = view.findViewById(R.id.selected_course_instructor_item);

        contentView = view.findViewById(R.id.selected_course_content);
        loadingView = view.findViewById(R.id.selected_course_loading_screen);
        errorScreenView = view.findViewById(R.id.selected_course_error_screen);

        swipeRefreshLayout = view.findViewById(R.id.session_results_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);

        pollingPointsView = view.findViewById(R.id.course_info_polling_points);
        pieChartFront = view.findViewById(R.id.selected_course_sessions_pie_chart_front);
        pieChartBack = view.findViewById(R.id.selected_course_sessions_pie_chart_back);

        attendancePointsView = view.findViewById(R.id.attendance_polling_points);
        attendancePieChartFront = view.findViewById(R.id.attendance_pie_chart_front);
        attendancePieChartBack = view.findViewById(R.id.attendance_pie_chart_back);

        sessionsHeaderView = view.findViewById(R.id.selected_course_sessions_header);
        sessionsContainerView = view.findViewById(R.id.selected_course_sessions_container);
        availableSessionsItemView = view.findViewById(R.id.selected_course_available_sessions_item);
        upcomingSessionsItemView = view.findViewById(R.id.selected_course_upcoming_sessions_item);
        completedSessionsItemView = view.findViewById(R.id.selected_course_completed_sessions_item);

        attendanceCheckInItem = view.findViewById(R.id.attendance_check_in_container);
        attendanceHistoryButtonView = view.findViewById(R.id.attendance_history_button_container);

        attendanceHeaderView = view.findViewById(R.id.attendance_section_header);

        // Starts on the loading view. showSelectedCourse or showGenericError later switches to the
        // content view or the error view.
        AnimationUtility.setLoadingTransition(loadingView, contentView);

        // Cached data is reused only when the view model reports it is loaded and the user has not
        // gone into available sessions. Opening that screen sets the flag, so coming back forces a
        // full reload, because checking in there may change the counts.
        if (selectedCourseViewModel.isLoaded() && !selectedCourseViewModel.getHasEnteredAvailableSessions()) {
            showSelectedCourse();
        } else {
            // The flag is cleared before reloading, so a later recreate after this reload can
            // reuse the cache again.
            selectedCourseViewModel.setHasEnteredAvailableSessions(false);
            selectedCourseViewModel.loadCourseSettings(courseId, this, this::onGetCoursePermissionsResponse);
        }

        return view;

    }

    /**
     * Sets the analytics screen name and puts the course name in the shared navigation title. The
     * NavigationViewModel is obtained with the activity, not this fragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainApplication.setCurrentScreen(parentActivity, "Course Overview");
        NavigationViewModel navigationViewModel = MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);
        navigationViewModel.setTitle(courseName);
    }


    /**
     * Sets the flag that makes onCreateView reload everything when the user returns from the
     * available sessions screen.
     */
    private void showAvailableSessions() {
        selectedCourseViewModel.setHasEnteredAvailableSessions(true);
        AvailableSessionsFragment availableSessionsFragment = AvailableSessionsFragment.newInstance(courseId);
        fragmentManager.replaceFragment(R.id.courses_container, availableSessionsFragment, true);
    }

    private void showUpcomingSessions() {
        UpcomingSessionsFragment upcomingSessionsFragment = UpcomingSessionsFragment.newInstance(courseId);
        fragmentManager.replaceFragment(R.id.courses_container, upcomingSessionsFragment, true);
    }

    private void showCompletedSessions() {
        CompletedSessionsFragment completedSessionsFragment = CompletedSessionsFragment.newInstance(courseId);
        fragmentManager.replaceFragment(R.id.courses_container, completedSessionsFragment, true);
    }

    private void showAttendanceHistory() {
        AttendanceHistoryFragment attendanceHistoryFragment = AttendanceHistoryFragment.newInstance(courseId);
        fragmentManager.replaceFragment(R.id.courses_container, attendanceHistoryFragment, true);
    }

    /**
     * Renders a donut whose centre text is the ratio as a percent with at most one decimal. For
     * example, 2 of 3 gives 0.6667, which DecimalFormat multiplies by 100 and shows as "66.7%". A
     * zero total skips the division and shows "- %".
     */
    private void showPieChart(GradePieChart pieChartFront, GradePieChart pieChartBack, float resultTotal, float possibleResultTotal) {
        DecimalFormat decimalFormat = new DecimalFormat("0.#%");
        String percent = "- %";
        if (possibleResultTotal != 0) {
            percent = decimalFormat.format(resultTotal / possibleResultTotal);
        }

        //initialize the background circle pie graph
        pieChartBack.setPieData(
            getResources().getColor(R.color.color_background),
            getResources().getColor(R.color.color_background),
            0,
            1
        );
        // The back chart is a full circle in the background colour, with data 0 of 1, drawn behind
        // the front slice as the empty track.
        pieChartBack.invalidate();

        //initialize the front circle pie graph
        pieChartFront.setCenterText(percent);
        // The percent text is also set as the content description, so screen readers announce the
        // same value as the centre label.
        pieChartFront.setContentDescription(percent);

        pieChartFront.setPieData(
            getResources().getColor(R.color.color_primary),
            0,
            resultTotal,
            possibleResultTotal
        );
        // Only the front chart is animated, over 2000 ms; the back chart is just invalidated so it
        // appears at once.
        pieChartFront.animateY(2000);
    }

    /**
     * Writes the "score of possible" text into the given view through the polling_points format
     * string. Values show at most one decimal, so 12.0 shows as "12" and 7.5 as "7.5".
     */
    private void showPoints(TextView pollingPoints, float score, float possibleScore) {

        String scoreTotal = "-";
        String possibleScoreTotal = "-";

        // A zero possible score shows both values as "-", even if score is non-zero.
        if (possibleScore != 0) {
            DecimalFormat decimalFormat = new DecimalFormat("0.#");
            scoreTotal = decimalFormat.format(score);
            possibleScoreTotal = decimalFormat.format(possibleScore);
        }

        pollingPoints.setText(getString(R.string.polling_points, scoreTotal, possibleScoreTotal));
    }

    /**
     * Fills the attendance section from the counts held in the view model. Present and excused
     * both count as attended, and absent is included in the total. For absent 2, present 5 and
     * excused 1, the total is 8 and attended is 6, so the text shows 6 of 8 and the donut shows
     * "75%".
     */
    private void showAttendanceCheckIn() {
        //calculate the total attendance in total
        float totalAttendance = selectedCourseViewModel.getTotalAbsent() + selectedCourseViewModel.getTotalPresent() + selectedCourseViewModel.getTotalExcused();
        float totalAttended = selectedCourseViewModel.getTotalPresent() + selectedCourseViewModel.getTotalExcused();

        //show the polling points that the student got for attendance
        showPoints(attendancePointsView, totalAttended, totalAttendance);
        //show the donut graph for the students attendance
        showPieChart(attendancePieChartFront, attendancePieChartBack, totalAttended, totalAttendance);

        //initialize the check in button
        if (selectedCourseViewModel.getAttendanceSessionState() == SessionInfoState.OPEN) {
            // When the participant has already submitted, the row stays visible as "checked in"
            // with its click listener removed, so it cannot start another check-in.
            if (selectedCourseViewModel.getAttendanceParticipantState() == ParticipantState.SUBMITTED) {
                attendanceCheckInItem.setVisibility(View.VISIBLE);
                updateCheckInButton();
                attendanceCheckInItem.setOnClickListener(null);
            } else {
                attendanceCheckInItem.setVisibility(View.VISIBLE);
                attendanceCheckInItem.setTitle(getString(R.string.attendance_check_in));
                attendanceCheckInItem.setFirstBody(getString(R.string.attendance_in_progress));
                attendanceCheckInItem.setIcon(R.drawable.ic_exclamation_circle, R.color.light_yellow);
                attendanceCheckInItem.setOnClickListener(v -> {
                    startAttendanceDialogActivity();
                });
            }
        } else {
            // The row is hidden for every session state other than OPEN, including null.
            attendanceCheckInItem.setVisibility(View.GONE);
        }

        //set the attendance history button
        if (totalAttendance == 0) {
            // With no attendance records, the history row shows the "none" text rather than "0".
            attendanceHistoryButtonView.setFirstBody(getString(R.string.none));
        } else {
            // The float total is cast back to int for display, so 8.0 shows as "8".
            attendanceHistoryButtonView.setFirstBody(Integer.valueOf((int)totalAttendance).toString());
        }
        attendanceHistoryButtonView.setOnClickListener(v -> showAttendanceHistory());

        // The header body is only written when a date exists; otherwise whatever text it already
        // had is left in place.
        if (selectedCourseViewModel.getLastCheckInDate() != null) {
            String lastAttendanceDate = DateUtility.getSimpleDateTimeAsString(selectedCourseViewModel.getLastCheckInDate());
            attendanceHeaderView.setBody(getString(R.string.attendance_last_check_in, lastAttendanceDate));
        }

    }

    /**
     * Starts the attendance activity for a result, so onActivityResult can refresh the screen
     * after a successful check-in. It passes the location-required flag stored by the attendance
     * status load.
     */
    private void startAttendanceDialogActivity() {
        startActivityForResult(AttendanceDialogActivity.createIntent(parentActivity, courseId, selectedCourseViewModel.getLocationRequired()), ATTENDANCE_DIALOG_REQUEST_CODE);
    }

    /**
     * Only the attendance request code is handled, and only the COMPLETED result reloads the data.
     * Cancelling or other results leave the screen as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ATTENDANCE_DIALOG_REQUEST_CODE:
                // result code returned by the attendance dialog after a successful check in
                if (resultCode == AttendanceDialogActivity.COMPLETED) {
                    refresh();
                }
                break;
        }
    }

    /**
     * Switches the check-in row to the green "checked in" look; clearing the first body removes
     * the in-progress text.
     */
    private void updateCheckInButton() {
        attendanceCheckInItem.setTitle(getString(R.string.attendance_checked_in));
        attendanceCheckInItem.setFirstBody(null);
        attendanceCheckInItem.setIcon(R.drawable.ic_circle_check, R.color.light_green);
    }

    /**
     * Counts of zero or less show the "none" text; positive counts show as plain digits, so 3
     * shows "3".
     */
    private String getCountDisplay(int countValue) {
        String noneText = getString(R.string.none);

        if (countValue > 0) {
            return String.valueOf(countValue);
        } else {
            return noneText;
        }
    }

    /**
     * The card is hidden when neither a section code nor instructor names are present. Otherwise
     * each row is shown or hidden on its own, so a course with only instructors shows the card
     * with just that row.
     */
    private void showCourseInfo() {
        boolean hasSectionItem = sectionCode != null && !sectionCode.isEmpty();
        boolean hasInstructorItem = instructorNames != null && !instructorNames.isEmpty();

        if(!hasSectionItem && !hasInstructorItem) {
            courseInfoCard.setVisibility(View.GONE);
        } else {
            if(hasSectionItem) {
                sectionItemView.setFirstBody(sectionCode);
                sectionItemView.setVisibility(View.VISIBLE);
            } else {
                sectionItemView.setVisibility(View.GONE);
            }

            if(hasInstructorItem) {
                instructorItemView.setFirstBody(instructorNames);
                instructorItemView.setVisibility(View.VISIBLE);
            } else {
                instructorItemView.setVisibility(View.GONE);
            }
            courseInfoCard.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Renders every part of the screen from the view model and runs only after all five loads
     * succeed, or straight from the cache in onCreateView.
     */
    private void showSelectedCourse() {
        errorScreenView.setVisibility(View.GONE);

        showCourseInfo();

        // When grades may not be viewed, the grade header shows an explanation instead and the
        // sessions container is hidden. The session counts below are still filled in.
        if (selectedCourseViewModel.getCanViewGrades()) {
            sessionsHeaderView.setBody(getString(R.string.course_grade_help_description));

            // A missing score or possible score is drawn as 0 of 0, which shows "-" for the points
            // and "- %" in the donut.
            if (selectedCourseViewModel.getScoreTotal() == null || selectedCourseViewModel.getPossibleScoreTotal() == null) {
                showPoints(pollingPointsView, 0, 0);
                showPieChart(pieChartFront, pieChartBack, 0, 0);
            } else {
                showPoints(pollingPointsView, selectedCourseViewModel.getScoreTotal().floatValue(), selectedCourseViewModel.getPossibleScoreTotal().floatValue());
                showPieChart(pieChartFront, pieChartBack, selectedCourseViewModel.getScoreTotal().floatValue(), selectedCourseViewModel.getPossibleScoreTotal().floatValue());
            }

            sessionsContainerView.setVisibility(View.VISIBLE);
        } else {
            sessionsHeaderView.setBody(getString(R.string.session_results_can_not_view_grades_text));
            sessionsContainerView.setVisibility(View.GONE);
        }

        // Click listeners are set again on every render. Repeat renders replace the previous
        // listener rather than adding more.
        String availableSessions = getCountDisplay(selectedCourseViewModel.getTotalAvailableSessions());
        availableSessionsItemView.setFirstBody(availableSessions);
        availableSessionsItemView.setOnClickListener(item -> showAvailableSessions());

        String upcomingSessions = getCountDisplay(selectedCourseViewModel.getTotalUpcomingSessions());
        upcomingSessionsItemView.setFirstBody(upcomingSessions);
        upcomingSessionsItemView.setOnClickListener(item -> showUpcomingSessions());

        String completedSessions = getCountDisplay(selectedCourseViewModel.getTotalSessionResults());
        completedSessionsItemView.setFirstBody(completedSessions);
        completedSessionsItemView.setOnClickListener(item -> showCompletedSessions());

        // Stops the swipe spinner that onRefresh turned on; a render that did not come from a
        // swipe leaves it off.
        swipeRefreshLayout.setRefreshing(false);
        showAttendanceCheckIn();
        // Switching from the loading view to the content view is the last step, after all views
        // are filled.
        AnimationUtility.setContentLoadedTransition(loadingView, contentView);

    }

    /**
     * Returns true if a fragment with any of the six check-in related tags is found in
     * fragmentManager. onGetParticipantAttendanceStatusResponse uses it to avoid stacking another
     * prompt on each refresh.
     */
    private boolean isShowingCheckInDialog() {
        boolean showingDialog = fragmentManager.findFragment(CHECK_IN_DIALOG) != null;
        boolean showingFailedDialog = fragmentManager.findFragment("checkInFailedRetryDialog") != null;
        boolean showingSuccessDialog = fragmentManager.findFragment("checkInDialogSuccess") != null;
        boolean showingLocationPermissionDeniedDialog = fragmentManager.findFragment("locationPermissionDeniedDialog") != null;
        boolean showingAttendanceNotOpenDialog = fragmentManager.findFragment("attendanceNotOpenDialog") != null;
        boolean showingLocationPleaseWaitDialog = fragmentManager.findFragment("locationAttendancePleaseWait") != null;

        return showingDialog || showingFailedDialog || showingSuccessDialog || showingLocationPermissionDeniedDialog || showingAttendanceNotOpenDialog || showingLocationPleaseWaitDialog;
    }

    /**
     * Stops the spinner, puts a message screen with a retry label into the error container, then
     * transitions from loading to the error view. Its retry comes back through
     * onMessageScreenCallback.
     */
    private void showGenericError() {
        swipeRefreshLayout.setRefreshing(false);

        MessageScreenFragment messageScreenFragment = MessageScreenFragment.newInstance(getString(R.string.generic_error_message), R.drawable.ic_courses, getString(R.string.retry), 0L);
        // The message screen is placed with the child fragment manager, inside this fragment's own
        // error container rather than the shared courses container.
        childFragmentManager.replaceFragment(R.id.selected_course_error_screen, messageScreenFragment, false);
        AnimationUtility.setContentLoadedTransition(loadingView, errorScreenView);
    }

    /**
     * First step of the load chain. It stores whether grades are viewable and only then asks for
     * the session results overview.
     */
    private void onGetCoursePermissionsResponse(ApiResponseEvent<GetCourseSettingsResponse> event) {
        GetCourseSettingsResponse response = event.getResponse();

        // A null response means the load failed. That stage's value is set to null and the chain
        // stops at the error screen.
        if(response != null) {
            selectedCourseViewModel.setCanViewGrades(response.getParticipantPermissions().getViewGrades());
            selectedCourseViewModel.loadSessionResultsOverview(courseId, this, this::onGetSessionResultsOverviewResponse);

        } else {
            // Only this stage's field is cleared; the later loads are never started, so their old
            // values stay in the view model.
            selectedCourseViewModel.setCanViewGrades(null);
            showGenericError();
        }

    }


    /**
     * Second step. It stores the score totals and completed-session count, then starts the
     * scheduled sessions load.
     */
    private void onGetSessionResultsOverviewResponse(ApiResponseEvent<GetSessionResultsOverviewResponse> event) {
        GetSessionResultsOverviewResponse response = event.getResponse();

        if(response != null) {
            selectedCourseViewModel.setScoreTotal(response.getTotalPoints());
            selectedCourseViewModel.setPossibleScoreTotal(response.getTotalPossiblePoints());
            selectedCourseViewModel.setTotalSessionResults(response.getTotalCompletedSessions());

            selectedCourseViewModel.loadScheduledSessionsOverview(courseId, this, this::onGetScheduledSessionsOverviewResponse);

        } else {
            // On failure the score fields become null, which showSelectedCourse draws as "-" if
            // the screen is later rendered from these values.
            selectedCourseViewModel.setScoreTotal(null);
            selectedCourseViewModel.setPossibleScoreTotal(null);
            selectedCourseViewModel.setTotalSessionResults(null);
            showGenericError();
        }
    }

    /**
     * Third step. It stores the available and upcoming session counts, then starts the attendance
     * status load.
     */
    private void onGetScheduledSessionsOverviewResponse(ApiResponseEvent<GetScheduledSessionsOverviewResponse> event) {
        GetScheduledSessionsOverviewResponse response = event.getResponse();

        if(response != null) {
            selectedCourseViewModel.setTotalAvailableSessions(response.getTotalAvailableSessions());
            selectedCourseViewModel.setTotalUpcomingSessions(response.getTotalUpcomingSessions());

            // The attendance status load runs only after both counts are stored, which keeps the
            // loads in a fixed order.
            selectedCourseViewModel.loadParticipantAttendanceStatus(courseId, this, this::onGetParticipantAttendanceStatusResponse);

        } else {
            selectedCourseViewModel.setTotalAvailableSessions(null);
            selectedCourseViewModel.setTotalUpcomingSessions(null);
            showGenericError();
        }

    }

    /**
     * Fourth step. It stores the session state, participant state and location-required flag, may
     * prompt a check-in, and then starts the final attendance overview load.
     */
    private void onGetParticipantAttendanceStatusResponse(ApiResponseEvent<GetParticipantAttendanceStatusResponse> event) {
        GetParticipantAttendanceStatusResponse response = event.getResponse();

        if(response != null) {
            selectedCourseViewModel.setAttendanceSessionState(response.getSessionState());
            selectedCourseViewModel.setAttendanceParticipantState(response.getParticipantState());
            selectedCourseViewModel.setLocationRequired(response.getLocationRequired());

            // A prompt is wanted only for an open session the participant has not yet submitted;
            // this is the same test showAttendanceCheckIn uses to show the in-progress row.
            boolean showCheckInDialog = selectedCourseViewModel.getAttendanceSessionState() == SessionInfoState.OPEN && selectedCourseViewModel.getAttendanceParticipantState() != ParticipantState.SUBMITTED;

            //Show check in dialog if it isn't displaying already
            if(!isShowingCheckInDialog() && showCheckInDialog) {
                // Confirm opens the attendance activity through onConfirmDialog. The cancel label
                // goes to onCancelDialog, which does nothing.
                CancelConfirmDialogFragment checkInDialog = CancelConfirmDialogFragment.newInstance(
                    getString(R.string.attendance_open),
                    getString(R.string.attendance_check_in_now),
                    getString(R.string.attendance_check_in),
                    getString(android.R.string.cancel),
                    true
                );
                // Not cancelable, so the user must pick one of the dialog buttons instead of
                // dismissing it by tapping outside or pressing back.
                checkInDialog.setCancelable(false);
                checkInDialog.show(childFragmentManager.get(), CHECK_IN_DIALOG);
            }

            // The final load starts whether or not a dialog was shown, so the screen still renders
            // behind the prompt.
            selectedCourseViewModel.loadStudentAttendanceOverview(courseId, this, this::onGetStudentAttendanceOverview);

        } else {
            // Clearing these on failure leaves the session state null, which hides the check-in
            // row if the screen is rendered from these values.
            selectedCourseViewModel.setAttendanceSessionState(null);
            selectedCourseViewModel.setAttendanceParticipantState(null);
            selectedCourseViewModel.setLocationRequired(null);
            showGenericError();
        }
    }

    /**
     * Last step of the chain. It stores the attendance counts and last check-in date, then renders
     * the full screen.
     */
    private void onGetStudentAttendanceOverview(ApiResponseEvent<GetStudentAttendanceOverviewResponse> event) {
        GetStudentAttendanceOverviewResponse response = event.getResponse();

        if(response != null) {
            Integer totalAbsent = response.getTotalAbsent();

            //An open session marked absent is not counted towards the absences
            if(response.getOpenSessionState() == AttendanceSessionStatus.ABSENT) {
                // A null absent count is stored as null without the adjustment. Otherwise an
                // absent mark on the open session is removed from the total, so 3 becomes 2.
                if (totalAbsent != null) {
                    totalAbsent -= 1;
                }
            }

            // Absent, excused and present feed the totals and ratio computed in
            // showAttendanceCheckIn.
            selectedCourseViewModel.setTotalAbsent(totalAbsent);
            selectedCourseViewModel.setTotalExcused(response.getTotalExcused());
            selectedCourseViewModel.setTotalPresent(response.getTotalPresent());
            selectedCourseViewModel.setLastCheckInDate(response.getLastCheckInDate());

            showSelectedCourse();

        } else {
            selectedCourseViewModel.setTotalAbsent(null);
            selectedCourseViewModel.setTotalExcused(null);
            selectedCourseViewModel.setTotalPresent(null);
            selectedCourseViewModel.setLastCheckInDate(null);
            showGenericError();
        }
    }

    /**
     * Hides the error view and goes back to the loading view before reloading. It restarts the
     * chain at course settings, so every stored value is fetched again.
     */
    private void refresh() {
        errorScreenView.setVisibility(View.GONE);
        // Content is swapped back to the loading view, so stale values are not shown while the
        // chain reloads.
        AnimationUtility.setLoadingTransition(loadingView, contentView);
        selectedCourseViewModel.loadCourseSettings(courseId, this, this::onGetCoursePermissionsResponse);
    }

    /**
     * Called by the swipe gesture. It keeps the spinner on until showSelectedCourse or
     * showGenericError turns it off.
     */
    private void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    //Dialog Callback
    @Override
    public void onConfirmDialog(String tag) {
        // Only the check-in dialog's confirm does anything; other tags fall through with no
        // action.
        switch(tag) {
            case CHECK_IN_DIALOG:
                startAttendanceDialogActivity();
                break;
        }
    }

    @Override
    public void onNeutralDialog(String tag) {
        //NO OP
    }

    @Override
    public void onCancelDialog(String tag) {

    }

    @Override
    public View onCreateDialogView(String tag, LayoutInflater inflater) {
        return null;
    }

    @Override
    public void onDismissDialog(String tag) {

    }

    /**
     * Retry from the error message screen reruns the whole load chain.
     */
    @Override
    public void onMessageScreenCallback() {
        refresh();
    }

}
