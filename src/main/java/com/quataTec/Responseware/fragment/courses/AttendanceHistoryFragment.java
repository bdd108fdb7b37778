/*
 * Lists one course's attendance results as a paged list. It gives PagedListFragment a view model,
 * an adapter and two message screens. The course id travels in the arguments bundle from
 * newInstance to onCreate, where it is read and handed to the view model. Once the activity
 * exists, the fragment records the screen name and sets the navigation title.
 */
package com.quataTec.Responseware.fragment.courses;

import android.os.Bundle;
import android.view.View;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.courses.AttendanceResult;
import com.quataTec.Responseware.fragment.MessageScreenFragment;
import com.quataTec.Responseware.fragment.PagedListFragment;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.model.PagingViewModel;
import com.quataTec.Responseware.model.courses.AttendanceHistoryViewModel;
import com.quataTec.Responseware.ui.PagingDataAdapter;
import com.quataTec.Responseware.ui.VerticalListItemViewHolder;
import com.quataTec.Responseware.ui.courses.AttendanceHistoryAdapter;

import java.util.UUID;

/**
 * A {@link PagedListFragment} for displaying results of a users attendance history for a course.
 */
public class AttendanceHistoryFragment extends PagedListFragment<VerticalListItemViewHolder, AttendanceResult> {
    /**
     * Arguments identifier for the courses identifier.
     */
    private static final String COURSE_ID = "courseId";

    /**
     * Course identifier for the requests.
     */
    private UUID courseId;

    /**
     * Paging view model for displaying attendance history data.
     */
    private AttendanceHistoryViewModel attendanceHistoryViewModel;

    /**
     * Factory function to get new instance of {@link AttendanceHistoryFragment}.
     *
     * @return an instance of {@link AttendanceHistoryFragment}
     */
    public static AttendanceHistoryFragment newInstance(UUID courseId) {
        Bundle args = new Bundle();
        // UUID is Serializable, so putSerializable can store it, and it stays with the arguments
        // when the fragment is recreated.
        args.putSerializable(COURSE_ID, courseId);
        AttendanceHistoryFragment fragment = new AttendanceHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When no arguments bundle exists, courseId stays null, and that null is what setCourseId
        // receives.
        if (getArguments() != null) {
            courseId = (UUID) getArguments().getSerializable(COURSE_ID);
        }

        // The model is requested with this fragment as owner, unlike the NavigationViewModel
        // below, which uses parentActivity. The course id is set again on every onCreate.
        attendanceHistoryViewModel = MainApplication.viewModelFactory.get(AttendanceHistoryViewModel.class, this);
        attendanceHistoryViewModel.setCourseId(courseId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainApplication.setCurrentScreen(parentActivity, "Attendance History");

        NavigationViewModel navigationViewModel = MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);
        navigationViewModel.setTitle(getString(R.string.history));
    }

    /**
     * Called by PagedListFragment. It returns null if called before onCreate has assigned the
     * field.
     */
    @Override
    protected PagingViewModel<AttendanceResult> getViewModel() {
        return attendanceHistoryViewModel;
    }

    @Override
    protected PagingDataAdapter<VerticalListItemViewHolder, AttendanceResult> getAdapter(View.OnClickListener retryRefreshOnClickListener) {
        // The retry listener from PagedListFragment is passed straight through. Row taps go to
        // onAttendanceSessionClick through a method reference.
        return new AttendanceHistoryAdapter(retryRefreshOnClickListener, this::onAttendanceSessionClick);
    }

    @Override
    protected MessageScreenFragment getEmptyErrorScreen() {
        // Screen for an empty result: the no-recorded-sessions text, the courses icon and a
        // refresh label. The trailing 0 is passed as is.
        return MessageScreenFragment.newInstance(
                getString(R.string.no_recorded_sessions),
                R.drawable.ic_courses,
                getString(R.string.refresh), 0);
    }

    @Override
    protected MessageScreenFragment getGenericErrorScreen() {
        // Same shape as the empty screen, but with the generic error text and a retry label.
        return MessageScreenFragment.newInstance(
                getString(R.string.generic_error_message),
                R.drawable.ic_courses,
                getString(R.string.retry), 0);
    }

    private void onAttendanceSessionClick(AttendanceResult attendanceResult) {

    }
}
