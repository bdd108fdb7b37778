/*
 * Lists a course's completed session results in a paged list and routes each tap by the result's
 * state. The course id goes from the arguments bundle to the view model in onCreate. It is also
 * kept in a field for the detail screen. An unlicensed result opens an account web page. A closed
 * result replaces the courses container with that session's detail screen. Any other tap does
 * nothing.
 */
package com.quataTec.Responseware.fragment.courses;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.SessionInfoState;
import com.quataTec.Responseware.entities.courses.SessionResult;
import com.quataTec.Responseware.entities.courses.UserSessionStatus;
import com.quataTec.Responseware.entities.region.RegionUrlType;
import com.quataTec.Responseware.fragment.MessageScreenFragment;
import com.quataTec.Responseware.fragment.PagedListFragment;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.model.PagingViewModel;
import com.quataTec.Responseware.model.account.SettingsDataModel;
import com.quataTec.Responseware.model.courses.CompletedSessionsViewModel;
import com.quataTec.Responseware.ui.HorizontalListItemViewHolder;
import com.quataTec.Responseware.ui.PagingDataAdapter;
import com.quataTec.Responseware.ui.courses.SessionResultsListAdapter;

import java.util.UUID;

/**
 * A {@link PagedListFragment} for displaying completed sessions for a selected course.
 */
public class CompletedSessionsFragment extends PagedListFragment<HorizontalListItemViewHolder, SessionResult> {
    /**
     * Arguments identifier for the courses identifier.
     */
    private static final String COURSE_ID = "courseId";

    /**
     * Course identifier for the requests.
     */
    private UUID courseId;

    /**
     * Session view model for displaying the results.
     */
    private CompletedSessionsViewModel sessionsViewModel;

    /**
     * Factory function to get new instance of {@link CompletedSessionsFragment}.
     *
     * @return an instance of {@link CompletedSessionsFragment}
     */
    public static CompletedSessionsFragment newInstance(UUID courseId) {
        Bundle args = new Bundle();
        args.putSerializable(COURSE_ID, courseId);
        CompletedSessionsFragment fragment = new CompletedSessionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, courseId stays null. That null then reaches both the view model and
        // any detail screen opened later.
        if (getArguments() != null) {
            courseId = (UUID) getArguments().getSerializable(COURSE_ID);
        }

        // Create view model
        sessionsViewModel = MainApplication.viewModelFactory.get(CompletedSessionsViewModel.class, this);
        // The course id is set right after the model is obtained, so the model's requests carry
        // this course.
        sessionsViewModel.setCourseId(courseId);
    }

    @Override
    protected PagingViewModel<SessionResult> getViewModel() {
        return sessionsViewModel;
    }

    @Override
    protected PagingDataAdapter<HorizontalListItemViewHolder, SessionResult> getAdapter(View.OnClickListener retryRefreshOnClickListener) {
        // This list uses horizontal row holders, unlike the vertical ones in the other course
        // lists. Row taps go to onCompletedSessionClick.
        return new SessionResultsListAdapter(retryRefreshOnClickListener, this::onCompletedSessionClick);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainApplication.setCurrentScreen(parentActivity, "Completed Sessions");

        NavigationViewModel navigationViewModel = MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);
        navigationViewModel.setTitle(getString(R.string.completed));
    }

    @Override
    protected MessageScreenFragment getEmptyErrorScreen() {
        // An empty result shows the same no-recorded-sessions text that the attendance history
        // list uses.
        return MessageScreenFragment.newInstance(
                getString(R.string.no_recorded_sessions),
                R.drawable.ic_courses,
                getString(R.string.refresh), 0);
    }

    @Override
    protected MessageScreenFragment getGenericErrorScreen() {
        return MessageScreenFragment.newInstance(
                getString(R.string.generic_error_message),
                R.drawable.ic_courses,
                getString(R.string.retry), 0);
    }

    private void onCompletedSessionClick(SessionResult selectedResult) {
        // Licensing is checked first and returns early, so an unlicensed result never opens
        // details, even if its session is closed.
        if(selectedResult.getUserSessionStatus() == UserSessionStatus.UNLICENSED) {
            // The web address comes from the SettingsDataModel singleton's region URL for the
            // account type. It is opened by whatever app handles ACTION_VIEW.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SettingsDataModel.getInstance().getRegionUrl(RegionUrlType.TURNING_ACCOUNT))));
            return;
        }
        // Only closed sessions open details. Results in any other state are ignored on tap.
        if(selectedResult.getSessionState() == SessionInfoState.CLOSED) {
            // The detail screen receives the course id held by this fragment plus the result's own
            // id and name.
            SelectedSessionFragment selectedSessionFragment = SelectedSessionFragment.newInstance(courseId, selectedResult.getId(), selectedResult.getName());
            // This replaces the content of courses_container, which CoursesFragment first fills
            // with the course list, and passes true.
            fragmentManager.replaceFragment(R.id.courses_container, selectedSessionFragment, true);
        }
    }
}
