/*
 * Account screen of the navigation drawer that hosts a ProfileFragment in its child container.
 * newInstance stores whether the screen was opened from an email-change notification; onCreateView
 * reads that flag back, and onStart passes it on when it first adds the profile child. The
 * fragment sets the drawer title in onActivityCreated, and when either profile dialog tag is
 * confirmed it asks AccountDataModel to dispatch a nav bar update event.
 */
package com.quataTec.Responseware.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.dialogfragment.CancelConfirmDialogFragment;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.model.account.AccountDataModel;

public class AccountFragment extends BaseFragment implements NavItemFragment, CancelConfirmDialogFragment.CancelConfirmDialogCallback {

    /**
     * Tags that onConfirmDialog compares against to decide whether the nav bar should refresh.
     */
    public static String EDIT_PROFILE_EMAIL_SENT_DIALOG_TAG = "editProfileEmailSentDialogTag";
    public static String EDIT_PROFILE_SUCCESS_DIALOG_TAG = "editProfileSuccessDialogTag";

    private static final String FROM_EMAIL_CHANGE_NOTIFICATION = "fromEmailChangeNotification";
    private boolean fromEmailChangeNotification;

    public static AccountFragment newInstance(boolean isFromNotification){
        Bundle bundle = new Bundle();
        bundle.putBoolean(FROM_EMAIL_CHANGE_NOTIFICATION, isFromNotification);
        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getNavItemId() {
        return R.id.account;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);

        // Arguments are null when the fragment was built without newInstance, and the flag then
        // stays false.
        if(getArguments() != null) {
            fromEmailChangeNotification = getArguments().getBoolean(FROM_EMAIL_CHANGE_NOTIFICATION, false);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NavigationViewModel navigationViewModel = MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);
        navigationViewModel.setTitle(getString(R.string.navigation_drawer_profile));
    }

    /**
     * Refreshes the profile only when the child container currently holds a ProfileFragment;
     * otherwise it does nothing.
     */
    public void updateProfile(){
        Fragment profileFragment = childFragmentManager.findFragment(R.id.account_container);
        if(profileFragment instanceof ProfileFragment){
            ((ProfileFragment)profileFragment).update();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Adds the profile only while the container is empty, so coming back to the screen or
        // restoring state does not replace an existing child.
        if(childFragmentManager.findFragment(R.id.account_container) == null){
            childFragmentManager.replaceFragment(R.id.account_container, ProfileFragment.newInstance(fromEmailChangeNotification), false);
        }
    }

    @Override
    public View onCreateDialogView(String tag, LayoutInflater layoutInflater) {
        return null;
    }

    @Override
    public void onConfirmDialog(String tag) {
        // The tag must be non-null here, since equals is called on it.
        if (tag.equals(EDIT_PROFILE_EMAIL_SENT_DIALOG_TAG) || tag.equals(EDIT_PROFILE_SUCCESS_DIALOG_TAG)) {
            AccountDataModel.getInstance().dispatchUpdateNavBarEvent();
        }
    }

    @Override
    public void onNeutralDialog(String tag) {

    }

    @Override
    public void onCancelDialog(String tag) {

    }

    @Override
    public void onDismissDialog(String tag) {

    }
}
