/*
 * Hosts the settings screen: it inflates a layout with settings_container and, in onStart, puts an
 * AppSettingsFragment there only when the container is empty, so a child already restored after
 * recreation is not replaced. Under LaunchActivity it also shows the action bar with an up arrow.
 * updateLocationNotEnabledCardView forwards to the child only on API 23+ and only when the
 * container holds an AppSettingsFragment.
 */
package com.quataTec.Responseware.fragment.settings;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.activity.LaunchActivity;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.fragment.NavItemFragment;

public class SettingsFragment extends BaseFragment implements NavItemFragment {
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getNavItemId() {
        return R.id.settings;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only LaunchActivity hosts get the action bar shown with an up arrow; other hosts keep
        // theirs as set.
        if (parentActivity.getSupportActionBar() != null && parentActivity instanceof LaunchActivity) {
            parentActivity.getSupportActionBar().show();

            parentActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Fragment f = childFragmentManager.findFragment(R.id.settings_container);

        // A null result means nothing sits in the container yet, as on first start.
        if (f == null) {
            childFragmentManager.replaceFragment(R.id.settings_container, AppSettingsFragment.newInstance(), false);
        }
    }

    public void updateLocationNotEnabledCardView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Fragment f = childFragmentManager.findFragment(R.id.settings_container);
            // The container may hold RegionsFragment after the region row is tapped; then nothing
            // is refreshed.
            if (f instanceof AppSettingsFragment) {
                ((AppSettingsFragment) f).updateLocationNotEnabledCardView();
            }
        }
    }
}
