/*
 * Hosts the Courses section. It inflates a layout that holds courses_container and reports
 * R.id.courses as its navigation item id. On each start, it places the course list in that
 * container only if nothing is there yet.
 */
package com.quataTec.Responseware.fragment.courses;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.fragment.NavItemFragment;

/**
 * A {@link NavItemFragment} for displaying list of available courses.
 */
public class CoursesFragment extends BaseFragment implements NavItemFragment {

    /**
     * Factory function to get new instance of {@link CoursesFragment}.
     *
     * @return an instance of {@link CoursesFragment}
     */
    public static CoursesFragment newInstance() {
        Bundle args = new Bundle();
        CoursesFragment fragment = new CoursesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getNavItemId() {
        return R.id.courses;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_courses, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without this check, every restart would replace a deeper course screen, such as session
        // details, with the top-level course list.
        if (childFragmentManager.findFragment(R.id.courses_container) == null) {
            childFragmentManager.replaceFragment(R.id.courses_container, CourseListFragment.newInstance(), false);
        }
    }
}
