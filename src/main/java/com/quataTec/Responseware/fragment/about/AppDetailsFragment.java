package com.quataTec.Responseware.fragment.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.ui.ListItemView;

import java.util.Calendar;

/**
 * A {@link BaseFragment} for displaying basic app information and links to further information.
 */
public class AppDetailsFragment extends BaseFragment {

    /**
     * Factory function to get new instance of {@link AppDetailsFragment}.
     *
     * @return an instance of {@link AppDetailsFragment}
     */
    public static AppDetailsFragment newInstance() {
        Bundle args = new Bundle();
        AppDetailsFragment fragment = new AppDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_app_details, container, false);
        ListItemView version = v.findViewById(R.id.about_version);
        version.setFirstBody(MainApplication.applicationVersion);
        v.findViewById(R.id.about_privacy_policy).setOnClickListener(this::onClickPrivacyPolicy);
        v.findViewById(R.id.about_license_agreement).setOnClickListener(this::onClickLicenseAgreement);
        v.findViewById(R.id.about_open_source_licenses).setOnClickListener(this::onClickOpenSourceLicenses);
        String currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        ListItemView copyrightView = v.findViewById(R.id.about_copyright);
        copyrightView.setFirstBody(getString(R.string.about_copyright_text, currentYear));
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainApplication.setCurrentScreen(parentActivity, "About");
        // The model is requested with parentActivity as owner, unlike the course list models that
        // pass the fragment itself. The title written here therefore goes to a model obtained for
        // the activity.
        NavigationViewModel navigationViewModel = MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);
        navigationViewModel.setTitle(getString(R.string.navigation_drawer_about));
    }

    private void onClickPrivacyPolicy(View v) {
        // The link is handed to whichever app handles ACTION_VIEW for web addresses.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/privacy-policy/")));
    }

    private void onClickLicenseAgreement(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/eula")));
    }

    private void onClickOpenSourceLicenses(View v) {
        // This goes through fragmentManager, not the childFragmentManager that AboutFragment used
        // to place this screen. It also passes true where that placement passed false.
        fragmentManager.replaceFragment(R.id.about_container, LegalFragment.newInstance(), true);
    }
}
