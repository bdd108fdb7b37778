/*
 * Lists the sessions open for one course as a paged list and launches the scheduling activity when
 * one is tapped. The course id flows from the arguments bundle into the view model in onCreate.
 * Before launching, a tap sets a flag in the view model. When the fragment starts again after
 * returning, onStart sees the flag, refreshes the list and clears the flag.
 */
package com.quataTec.Responseware.fragment.courses;

import android.os.Bundle;
import android.view.View;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.activity.SchedulingActivity;
import com.quataTec.Responseware.entities.courses.Session;
import com.quataTec.Responseware.fragment.MessageScreenFragment;
import com.quataTec.Responseware.fragment.PagedListFragment;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.model.PagingViewModel;
import com.quataTec.Responseware.model.courses.AvailableSessionsViewModel;
import com.quataTec.Responseware.ui.PagingDataAdapter;
import com.quataTec.Responseware.ui.VerticalListItemViewHolder;
import com.quataTec.Responseware.ui.courses.SessionsAdapter;

import java.util.UUID;

/**
 * A {@link PagedListFragment} for displaying available sessions for a selected course.
 */
public class AvailableSessionsFragment extends PagedListFragment<VerticalListItemViewHolder, Session> {
    /**
     * Arguments identifier for the courses identifier.
     */
    private static final String COURSE_ID = "courseId";

    /**
     * Course identifier for the requests.
     */
    private UUID courseId;

    /**
     * Session view model for displaying the session.
     */
    private AvailableSessionsViewModel sessionsViewModel;

    /**
     * Factory function to get new instance of {@link AvailableSessionsFragment}.
     *
     * @return an instance of {@link AvailableSessionsFragment}
     */
    public static AvailableSessionsFragment newInstance(UUID courseId) {
        Bundle args = new Bundle();
        args.putSerializable(COURSE_ID, courseId);
        AvailableSessionsFragment fragment = new AvailableSessionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an arguments bundle, courseId stays null and the view model receives null.
        if (getArguments() != null) {
            courseId = (UUID) getArguments().getSerializable(COURSE_ID);
        }

        // Create view model
        sessionsViewModel = MainApplication.viewModelFactory.get(AvailableSessionsViewModel.class, this);
        // The model was just created with this fragment as owner. It now receives the course id
        // its requests are built on.
        sessionsViewModel.setCourseId(courseId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Example: tap a session, then return. onStart sees true, reloads the list, then sets the
        // flag back to false, so a later start without a new tap does not reload.
        if(sessionsViewModel.getHasEnteredSession()) {
            refresh();
            sessionsViewModel.setHasEnteredSession(false);
        }
    }

    @Override
    protected PagingViewModel<Session> getViewModel() {
        return sessionsViewModel;
    }

    @Override
    protected PagingDataAdapter<VerticalListItemViewHolder, Session> getAdapter(View.OnClickListener retryRefreshOnClickListener) {
        // The retry listener comes from PagedListFragment, and each row tap calls onSessionClick
        // with that row's Session.
        return new SessionsAdapter(retryRefreshOnClickListener, this::onSessionClick);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainApplication.setCurrentScreen(parentActivity, "Available Sessions");

        NavigationViewModel navigationViewModel = MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);
        navigationViewModel.setTitle(getString(R.string.available));
    }

    @Override
    protected MessageScreenFragment getEmptyErrorScreen() {
        // Screen for an empty result: the no-available-sessions text, the courses icon and a
        // refresh label.
        return MessageScreenFragment.newInstance(
                getString(R.string.no_available_sessions),
                R.drawable.ic_courses,
                getString(R.string.refresh), 0);
    }

    @Override
    protected MessageScreenFragment getGenericErrorScreen() {
        // Screen for a failed load: the generic error text with a retry label.
        return MessageScreenFragment.newInstance(
                getString(R.string.generic_error_message),
                R.drawable.ic_courses,
                getString(R.string.retry), 0);
    }

    private void onSessionClick(Session session) {
        // The flag is set before startActivity, so it is already true when this fragment stops and
        // later starts again.
        sessionsViewModel.setHasEnteredSession(true);
        // The session's UUID is passed in string form, with parentActivity as the intent's
        // context.
        startActivity(SchedulingActivity.createIntent(parentActivity, session.getId().toString()));
    }
}
