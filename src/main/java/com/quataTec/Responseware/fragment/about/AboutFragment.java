/*
 * Hosts the About section. It inflates a layout that contains about_container and reports
 * R.id.about as its navigation item id. On start, it puts the app details screen into that
 * container, but only when the container is empty.
 */
package com.quataTec.Responseware.fragment.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.fragment.NavItemFragment;

/**
 * A {@link NavItemFragment} for displaying information about the app.
 */
public class AboutFragment extends BaseFragment implements NavItemFragment {

    /**
     * Factory function to get new instance of {@link AboutFragment}.
     *
     * @return an instance of {@link AboutFragment}
     */
    public static AboutFragment newInstance() {
        Bundle args = new Bundle();
        AboutFragment fragment = new AboutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getNavItemId() {
        return R.id.about;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every start, not only the first. The check keeps whatever already fills
        // the container, such as the licenses screen, instead of putting app details back in its
        // place.
        if (childFragmentManager.findFragment(R.id.about_container) == null) {
            childFragmentManager.replaceFragment(R.id.about_container, AppDetailsFragment.newInstance(), false);
        }
    }
}
