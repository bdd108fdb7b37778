/*
 * Supplies tutorial fragments to a view pager, picking the page set from the version given to the
 * constructor. The constructor fills the list once, and getItem and getCount read from it.
 */
package com.quataTec.Responseware.ui.tutorial;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quataTec.Responseware.fragment.tutorial.TutorialCourseOverviewFragment;
import com.quataTec.Responseware.fragment.tutorial.TutorialJoinLivePollFragment;
import com.quataTec.Responseware.fragment.tutorial.TutorialRespondingFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TutorialPagerAdapter extends FragmentStatePagerAdapter {

    private static final int VERSION_ONE = 1;
    private static final int VERSION_TWO = 2;

    /**
     * Per-adapter list, so each adapter created in the process gets its own fragment instances.
     */
    private final List<Fragment> versionOnePages = Arrays.asList(
            new TutorialJoinLivePollFragment(),
            new TutorialCourseOverviewFragment(),
            new TutorialRespondingFragment()
    );

    private List<Fragment> pages;

    public TutorialPagerAdapter(FragmentManager fm, int version) {
        super(fm);
        pages = new ArrayList<>();

        // Pages are added only for versions below VERSION_ONE. Version 0 gets the three tutorial
        // fragments, while version 1 or higher leaves the list empty, so getCount returns 0.
        if (version < VERSION_ONE) {
            pages.addAll(versionOnePages);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // position must lie in 0..getCount()-1, or the list throws IndexOutOfBoundsException.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public static int getLatestVersion() {
        return VERSION_ONE;
    }

}
