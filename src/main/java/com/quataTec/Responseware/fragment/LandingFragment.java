/*
 * Shows the first screen of the launch flow: a sign-in button and a settings button that swap in
 * other fragments, a guest button that hands off to the host activity, a help button that opens an
 * external support page, and the application version. onCreateView binds the views and wires their
 * listeners, then onActivityCreated hides the host's action bar and reports the screen name. The
 * host must be a LaunchActivity, because it is cast when the view is created and the guest button
 * calls it.
 */
package com.quataTec.Responseware.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.activity.LaunchActivity;
import com.quataTec.Responseware.fragment.settings.SettingsFragment;

public class LandingFragment extends BaseFragment
{
    private Button                  signInButton;
    private Button                  guestButton;
    private Button                  settingsButton;
    private TextView                versionTextView;
    private Button                  helpButton;
    private LaunchActivity          parentActivity;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_landing_screen, container, false);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than LaunchActivity. The result is kept because onActivityCreated and the guest listener
        // use it later.
        parentActivity = (LaunchActivity) getActivity();

        //Setup fields
        signInButton = rootView.findViewById(R.id.signInButton);
        guestButton = rootView.findViewById(R.id.guestButton);
        settingsButton = rootView.findViewById(R.id.settings);
        versionTextView = rootView.findViewById(R.id.versionTextView);
        helpButton = rootView.findViewById(R.id.help);

        // Must run after all the lookups above, because it sets listeners and text on these
        // fields.
        setupUserInterface();

        return rootView;
    }

    @Override
    public void onActivityCreated(
            Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // getSupportActionBar returns null when the activity has no action bar, so it is checked
        // before hide is called.
        if (parentActivity.getSupportActionBar() != null)
        {
            parentActivity.getSupportActionBar().hide();
        }
        MainApplication.setCurrentScreen(parentActivity, "Landing");
    }

    private void setupUserInterface()
    {
        // Sign-in and settings both replace the content of main_container through the shared
        // fragmentManager, with the same true flag. The guest button instead asks the activity to
        // start the home screen directly.
        signInButton.setOnClickListener(view -> fragmentManager.replaceFragment(R.id.main_container, SignInFragment.newInstance(null), true));
        guestButton.setOnClickListener(view -> parentActivity.launchHomeActivity());
        settingsButton.setOnClickListener(view -> fragmentManager.replaceFragment(R.id.main_container, SettingsFragment.newInstance(), true));

        versionTextView.setText(MainApplication.applicationVersion);
        helpButton.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://helpdesk.example/support/"))));
    }
}
