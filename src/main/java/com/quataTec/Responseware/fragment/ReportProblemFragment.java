/*
 * Supplies the report-a-problem variant of the help and feedback screen: the overrides hand
 * HelpFeedbackFragment an email recipient, subject and header text plus the navigation item id.
 * onActivityCreated sets the toolbar title and the analytics screen name once the hosting activity
 * exists.
 */
package com.quataTec.Responseware.fragment;

import android.os.Bundle;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.model.NavigationViewModel;

public class ReportProblemFragment extends HelpFeedbackFragment {

    /**
     * Fixed values returned unchanged by getEmailRecipient and getEmailSubject.
     */
    private static final String EMAIL_RECIPIENT = "support@vendor.example";
    private static final String EMAIL_SUBJECT = "PointSolutions App Issue";

    /**
     * The argument bundle is left empty; this screen takes no options.
     */
    public static ReportProblemFragment newInstance() {
        final Bundle args = new Bundle();
        final ReportProblemFragment fragment = new ReportProblemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final NavigationViewModel navigationViewModel = MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);
        navigationViewModel.setTitle(getString(R.string.report_an_issue));
        MainApplication.setCurrentScreen(parentActivity,"Report an Issue");
    }

    @Override
    public int getNavItemId() {
        return R.id.report_problem;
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
        return getString(R.string.report_problem_help_text);
    }
}
