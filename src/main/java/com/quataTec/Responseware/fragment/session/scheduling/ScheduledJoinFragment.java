/*
 * Handles the step where the user enters their information before joining a scheduled session. It
 * finds the user information card among its child fragments and the footer nav bar in the outer
 * fragment manager. The nav bar's Next button and the card's submit listener both call the same
 * handler, which asks the parent SchedulingFragment to join only after the card's required fields
 * pass validation.
 */
package com.quataTec.Responseware.fragment.session.scheduling;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.fragment.session.FooterNavBarFragment;
import com.quataTec.Responseware.fragment.session.UserInformationCardFragment;
import com.quataTec.Responseware.utility.UiUtility;

/**
 * A fragment for information necessary to join a scheduled session
 */
public class ScheduledJoinFragment extends BaseFragment {

    private SchedulingFragment schedulingFragment;
    private FooterNavBarFragment navBarFragment;
    private UserInformationCardFragment userInformationCard;

    /**
     * @inheritDoc
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scheduled_join, container, false);
        // The parent must be a SchedulingFragment; any other parent makes this cast throw when the
        // view is created.
        schedulingFragment = (SchedulingFragment) parentFragment;
        userInformationCard = (UserInformationCardFragment) childFragmentManager.findFragment(R.id.user_information_card_fragment);
        // The nav bar is looked up in the outer fragment manager, so it is shared with other
        // scheduling steps; the handler set here is cleared again in onDestroyView.
        navBarFragment = fragmentManager.findFragment(R.id.scheduling_footer_nav_bar);
        navBarFragment.showNextButton();
        navBarFragment.setNextButtonHandler(this::attemptJoinSession);
        navBarFragment.updateNextButtonText(getString(R.string.next));
        setHasOptionsMenu(true);

        return view;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MainApplication.setCurrentScreen(parentActivity, "Scheduling Enter User Info");

        // The card's submit action and the Next button share one handler, so both paths validate
        // the same way before joining.
        userInformationCard.setSubmitListener(this::attemptJoinSession);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this reset the shared nav bar would keep calling into this fragment after its
        // view is gone.
        navBarFragment.setNextButtonHandler(null);
    }

    private void attemptJoinSession(View view) {
        // If any required field is invalid, nothing else happens: the keyboard stays open and no
        // join is attempted.
        if (userInformationCard.validateAllRequiredFields()) {
            UiUtility.closeKeyboard(parentActivity);
            schedulingFragment.handleJoiningScheduledSession();
        }
    }
}
