/*
 * Supplies the suggestion variant of the help and feedback screen: the overrides hand
 * HelpFeedbackFragment an email recipient, subject and header text plus the navigation item id.
 * onActivityCreated sets the toolbar title and the analytics screen name once the hosting activity
 * exists.
 */
package com.quataTec.Responseware.fragment;

import android.os.Bundle;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.model.NavigationViewModel;

public class SendIdeaFragment extends HelpFeedbackFragment {

    /**
     * Fixed values returned unchanged by getEmailRecipient and getEmailSubject.
     */
    private static final String EMAIL_RECIPIENT = "feedback@vendor.example";
    private static final String EMAIL_SUBJECT = "PointSolutions App Idea";

    /**
     * The argument bundle is left empty; this screen takes no options.
     */
    public static SendIdeaFragment newInstance() {
        final Bundle args = new Bundle();
        final SendIdeaFragment fragment = new SendIdeaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final NavigationViewModel navigationViewModel = MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);
        navigationViewModel.setTitle(getString(R.string.make_a_suggestion));
        MainApplication.setCurrentScreen(parentActivity,"Make a Suggestion");
    }

    @Override
    public int getNavItemId() {
        return R.id.send_idea;
    }

    @Override
    protected String getEmailSubject() {
        return EMAIL_SUBJECT;
    }

    @Override
    protected String getEmailRecipient() {
        return EMAIL_RECIPIENT;
    }

    @Override
    protected String getHeaderText() {
        return getString(R.string.send_idea_help_text);
    }
}
