/*
 * Shows the screen where a participant enters their details before joining a live session inside
 * PersonaActivity, with UserInformationCardFragment embedded for the fields. Both the submit
 * button and the card's Done key lead to attemptJoinSession. That method validates the card and,
 * on success, sets the joining flag and asks the activity to join. A cancel menu item pops this
 * screen off the back stack.
 */
package com.quataTec.Responseware.fragment.session;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.activity.PersonaActivity;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.model.session.PersonaViewModel;
import com.quataTec.Responseware.utility.UiUtility;

public class UserInformationFragment extends BaseFragment {
    private PersonaActivity personaActivity;
    private PersonaViewModel personaViewModel;
    private UserInformationCardFragment userInformationCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_information, container, false);
        // The cast assumes the host is always a PersonaActivity; any other host throws
        // ClassCastException here.
        personaActivity = (PersonaActivity) getActivity();
        // This is the card fragment declared in this fragment's layout, looked up through the
        // child fragment manager.
        userInformationCard = (UserInformationCardFragment) childFragmentManager.findFragment(R.id.user_information_card_fragment);

        View submitButton = view.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(view1 -> attemptJoinSession());

        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        personaViewModel = ViewModelProviders.of(personaActivity).get(PersonaViewModel.class);
        // The joining flag is cleared each time this screen starts. It becomes true only in
        // attemptJoinSession, once validation has passed.
        personaViewModel.setIsJoiningSession(false);
        // The card reads its listener only when Done is pressed, so setting it after the card's
        // own setup still takes effect.
        userInformationCard.setSubmitListener(view -> attemptJoinSession());
        personaActivity.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity)
                .setTitle(getString(R.string.title_user_information));
        MainApplication.setCurrentScreen(parentActivity, "Live Enter User Info");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is inflated with the activity's inflater rather than the menuInflater passed
        // in.
        personaActivity.getMenuInflater().inflate(R.menu.action_menu_cancel, menu);

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On cancel, the home item is checked again and this screen is popped at once, then the
        // keyboard is closed. The item is passed to super in every case.
        if (item.getItemId() == R.id.action_cancel) {
            personaActivity.checkHomeMenuItem();
            getFragmentManager().popBackStackImmediate();
            UiUtility.closeKeyboard(personaActivity);
        }

        return super.onOptionsItemSelected(item);
    }

    private void attemptJoinSession() {
        // Nothing happens while a required field is empty, because the card has already shown the
        // error. The flag is set before joinSession so it is already true when joining starts.
        if (userInformationCard.validateAllRequiredFields()) {
            UiUtility.closeKeyboard(personaActivity);
            personaViewModel.setIsJoiningSession(true);
            personaActivity.joinSession();
        }
    }
}
