/*
 * Shows all of the user's courses as a paged list; it is the screen CoursesFragment first places
 * in its container. It gives PagedListFragment a CoursesViewModel created in onCreate, an adapter
 * whose row taps open the selected course, and screens for empty and failed loads. Unlike the
 * per-course lists, it takes no arguments, so no course id is set on its view model.
 */
package com.quataTec.Responseware.fragment.courses;

import android.os.Bundle;
import android.view.View;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.courses.Course;
import com.quataTec.Responseware.fragment.MessageScreenFragment;
import com.quataTec.Responseware.fragment.PagedListFragment;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.model.PagingViewModel;
import com.quataTec.Responseware.model.courses.CoursesViewModel;
import com.quataTec.Responseware.ui.PagingDataAdapter;
import com.quataTec.Responseware.ui.VerticalListItemViewHolder;
import com.quataTec.Responseware.ui.courses.CourseListAdapter;

/**
 * A {@link PagedListFragment} for displaying all available courses.
 */
public class CourseListFragment extends PagedListFragment<VerticalListItemViewHolder, Course> {

    /**
     * Paging view model for displaying course data.
     */
    private CoursesViewModel coursesViewModel;

    /**
     * Factory function to get new instance of {@link CourseListFragment}.
     *
     * @return an instance of {@link CourseListFragment}
     */
    public static CourseListFragment newInstance() {
        Bundle args = new Bundle();
        CourseListFragment fragment = new CourseListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No course id is needed here. The model is requested with this fragment as owner.
        coursesViewModel = MainApplication.viewModelFactory.get(CoursesViewModel.class, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainApplication.setCurrentScreen(parentActivity, "Courses List");

        NavigationViewModel navigationViewModel = MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);
        navigationViewModel.setTitle(getString(R.string.courses));
    }

    @Override
    protected PagingViewModel<Course> getViewModel() {
        return coursesViewModel;
    }

    @Override
    protected PagingDataAdapter<VerticalListItemViewHolder, Course> getAdapter(View.OnClickListener retryRefreshOnClickListener) {
        // Inside this class, CourseListFragment.this::onCourseClick is the same reference as
        // this::onCourseClick. Each row tap delivers that row's Course.
        return new CourseListAdapter(retryRefreshOnClickListener, CourseListFragment.this::onCourseClick);
    }

    @Override
    protected MessageScreenFragment getEmptyErrorScreen() {
        // An empty result means the user is on no course: it shows the not-added text with a
        // refresh label.
        return MessageScreenFragment.newInstance(
           getString(R.string.not_added_to_course),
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

    private void onCourseClick(Course course) {
        // The whole Course object goes to the detail screen's factory, not just its id.
        SelectedCourseFragment selectedCourseFragment = SelectedCourseFragment.newInstance(course);
        // This swaps courses_container to the course detail and passes true, as the deeper course
        // screens also do.
        fragmentManager.replaceFragment(R.id.courses_container, selectedCourseFragment, true);
    }
}
