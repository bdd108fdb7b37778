/*
 * Shows read-only details of the current polling session: session ID, device ID, the user ID when
 * there is one, and outside presentation mode the assigned test's details. Values come from the
 * PollingDataModel and SelfPacedDataModel singletons. updateView draws them once when the activity
 * is created and again on each assigned-test-changed event, observed with this fragment as owner.
 * The screen name reported depends on whether the session is in presentation mode.
 */
package com.quataTec.Responseware.fragment.session.polling;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.session.polling.test.AssignedTest;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.model.session.polling.PollingDataModel;
import com.quataTec.Responseware.model.session.polling.SelfPacedDataModel;
import com.quataTec.Responseware.ui.ListItemView;
import com.quataTec.Responseware.ui.SectionHeaderView;

public class InformationFragment extends BaseFragment {
    public static final String TAG = "InformationFragment";
    private PollingDataModel pollingDataModel;
    private SelfPacedDataModel selfPacedDataModel;

    private ListItemView sessionIdView;
    private ListItemView mobileIdView;
    private ListItemView userIdView;
    private SectionHeaderView testHeaderView;
    private ListItemView testNameView;
    private ListItemView testVersionView;
    private ListItemView testDescriptionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_session_information, container, false);

        sessionIdView = view.findViewById(R.id.information_session_id);
        mobileIdView = view.findViewById(R.id.information_mobile_id);
        userIdView = view.findViewById(R.id.information_user_id);
        testHeaderView = view.findViewById(R.id.information_test_header);
        testNameView = view.findViewById(R.id.information_test_name);
        testVersionView = view.findViewById(R.id.information_test_version);
        testDescriptionView = view.findViewById(R.id.information_test_description);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pollingDataModel = MainApplication.singletonFactory.get(PollingDataModel.class);
        selfPacedDataModel = MainApplication.singletonFactory.get(SelfPacedDataModel.class);
        // The observer is registered before the first updateView, so a change that follows the
        // initial draw still triggers a redraw.
        selfPacedDataModel.observeAssignedTestChangedEvent(this, event -> updateView());

        updateView();

        // Presentation mode is reported as the live session info screen, and any other mode as the
        // test description screen.
        if (pollingDataModel.isPresentationMode()) {
            MainApplication.setCurrentScreen(parentActivity, "Live Session Info");
        } else {
            MainApplication.setCurrentScreen(parentActivity, "Test Description");
        }
    }

    private void updateView() {
        sessionIdView.setFirstBody(pollingDataModel.getSessionId());
        mobileIdView.setFirstBody(pollingDataModel.getDeviceId());

        // The user ID row is only ever made visible, never hidden again. A later redraw with an
        // empty user ID keeps showing the earlier value.
        if (pollingDataModel.getUserId() != null && !pollingDataModel.getUserId().isEmpty()) {
            userIdView.setFirstBody(pollingDataModel.getUserId());
            userIdView.setVisibility(View.VISIBLE);
        }

        // In presentation mode the test rows are not touched at all, so they keep their inflated
        // visibility. Outside it, a null assigned test also leaves them as they are, meaning rows
        // shown for an earlier test stay visible.
        if (!pollingDataModel.isPresentationMode()) {
            AssignedTest assignedTest = selfPacedDataModel.getAssignedTest();

            if (assignedTest != null) {
                testHeaderView.setVisibility(View.VISIBLE);

                // A null version list name is shown as the "none" string rather than an empty row.
                String versionListName = selfPacedDataModel.getVersionListName();

                if (versionListName == null) {
                    versionListName = getString(R.string.none);
                }

                // The test name row gets the version list name, and the version row gets the
                // assigned test's name.
                testNameView.setFirstBody(versionListName);
                testNameView.setVisibility(View.VISIBLE);
                testVersionView.setFirstBody(assignedTest.getName());
                testVersionView.setVisibility(View.VISIBLE);

                // Unlike the other rows, the description row is hidden again when the description
                // is null or empty. For example, switching from a described test to one without a
                // description removes the row.
                if (assignedTest.getDescription() != null && !assignedTest.getDescription().isEmpty()) {
                    testDescriptionView.setFirstBody(assignedTest.getDescription());
                    testDescriptionView.setVisibility(View.VISIBLE);
                } else {
                    testDescriptionView.setVisibility(View.GONE);
                }
            }
        }
    }
}
