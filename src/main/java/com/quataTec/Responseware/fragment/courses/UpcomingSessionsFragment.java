/*
 * Lists a course's upcoming sessions through PagedListFragment, which takes its view model,
 * adapter and empty or error screens from the overrides here. The course id goes from the
 * arguments into UpcomingSessionsViewModel in onCreate. Tapping a session sets a flag in the view
 * model and opens SchedulingActivity; when the fragment starts again with the flag set, it
 * refreshes the list and clears the flag.
 */
package com.quataTec.Responseware.fragment.courses;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.activity.SchedulingActivity;
import com.quataTec.Responseware.entities.courses.Session;
import com.quataTec.Responseware.fragment.MessageScreenFragment;
import com.quataTec.Responseware.fragment.PagedListFragment;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.model.PagingViewModel;
import com.quataTec.Responseware.model.courses.UpcomingSessionsViewModel;
import com.quataTec.Responseware.ui.PagingDataAdapter;
import com.quataTec.Responseware.ui.VerticalListItemViewHolder;
import com.quataTec.Responseware.ui.courses.SessionsAdapter;

import java.util.UUID;

/** Fragment that displays a list of upcoming sessions to a course. */
public class UpcomingSessionsFragment extends PagedListFragment<VerticalListItemViewHolder, Session> {

    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String COURSE_ID = "courseId";

    private UUID courseId;

    private UpcomingSessionsViewModel sessionsViewModel;

    /**
     * Creates a new instance
     *
     * @param courseId id of course to get sessions from
     * @return the new instance
     */
    public static UpcomingSessionsFragment newInstance(UUID courseId) {
        Bundle args = new Bundle();
        args.putSerializable(COURSE_ID, courseId);
        UpcomingSessionsFragment upcomingSessionsFragment = new UpcomingSessionsFragment();
        upcomingSessionsFragment.setArguments(args);
        return upcomingSessionsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Stays null when no arguments were set, and that null is then passed to the view
            // model.
            courseId = (UUID) getArguments().getSerializable(COURSE_ID);
        }

        sessionsViewModel = MainApplication.viewModelFactory.get(UpcomingSessionsViewModel.class, this);
        // The course id is handed to the view model so its paged loads target this course.
        sessionsViewModel.setCourseId(courseId);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set by onSessionClick before leaving, so the list reloads on return; clearing the flag
        // afterwards stops later starts from reloading again.
        if (sessionsViewModel.getHasEnteredSession()) {
            refresh();
            sessionsViewModel.setHasEnteredSession(false);
        }
    }

    @Override
    protected PagingViewModel<Session> getViewModel() {
        return sessionsViewModel;
    }

    @Override
    protected PagingDataAdapter<VerticalListItemViewHolder, Session> getAdapter(View.OnClickListener errorScreenRetryCallback) {
        // The adapter receives the retry callback from the base class and routes item taps to
        // onSessionClick.
        return new SessionsAdapter(errorScreenRetryCallback, this::onSessionClick);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainApplication.setCurrentScreen(parentActivity, "Upcoming Sessions");
        NavigationViewModel navigationViewModel = MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);
        navigationViewModel.setTitle(getString(R.string.upcoming));
    }

    @Override
    protected MessageScreenFragment getEmptyErrorScreen() {
        // Shown when the list is empty; offers a refresh button instead of retry.
        return MessageScreenFragment.newInstance(getString(R.string.no_upcoming_sessions),
                R.drawable.ic_courses,
                getString(R.string.refresh),
                0);
    }

    @Override
    protected MessageScreenFragment getGenericErrorScreen() {
        return MessageScreenFragment.newInstance(getString(R.string.generic_error_message),
                R.drawable.ic_courses,
                getString(R.string.retry),
                0);
    }

    private void onSessionClick(Session session) {
        // The flag must be set before starting the activity so onStart refreshes the list on
        // return.
        sessionsViewModel.setHasEnteredSession(true);

        // SchedulingActivity receives the session id as a string.
        Intent intent = SchedulingActivity.createIntent(parentActivity, session.getId().toString());
        startActivity(intent);
    }
}
