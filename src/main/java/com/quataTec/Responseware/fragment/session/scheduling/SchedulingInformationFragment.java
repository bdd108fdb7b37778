/*
 * Shows a read-only summary of the current scheduled session: its name, its start and end times
 * formatted by DateUtility, and its question count. All values are read once from the
 * activity-scoped view models in onActivityCreated and are not observed afterwards, so they
 * reflect the state at that moment.
 */
package com.quataTec.Responseware.fragment.session.scheduling;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.fragment.NavItemFragment;
import com.quataTec.Responseware.model.session.scheduling.ScheduledQuestionsViewModel;
import com.quataTec.Responseware.model.session.scheduling.ScheduledSessionViewModel;
import com.quataTec.Responseware.ui.ListItemView;
import com.quataTec.Responseware.utility.DateUtility;

public class SchedulingInformationFragment extends BaseFragment implements NavItemFragment {
    private ListItemView sessionNameView;

    private ListItemView startTimeView;

    private ListItemView endTimeView;

    private ListItemView numberOfQuestionsView;

    public static SchedulingInformationFragment newInstance() {
        // The arguments bundle is empty; everything shown comes from the view models.
        Bundle args = new Bundle();

        SchedulingInformationFragment fragment = new SchedulingInformationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getNavItemId() {
        return R.id.information;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scheduling_information, container, false);
        // The casts require these ids to be ListItemView instances in
        // fragment_scheduling_information.
        sessionNameView = (ListItemView) view.findViewById(R.id.session_name);
        startTimeView = (ListItemView) view.findViewById(R.id.start_time);
        endTimeView = (ListItemView) view.findViewById(R.id.end_time);
        numberOfQuestionsView = (ListItemView) view.findViewById(R.id.number_of_questions);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MainApplication.setCurrentScreen(parentActivity, "Scheduled Session Info");

        ScheduledSessionViewModel scheduledSessionViewModel = MainApplication.viewModelFactory.get(ScheduledSessionViewModel.class, parentActivity);
        // Without session info the name and time rows keep their layout defaults, while the
        // question count row below is filled in every case.
        if (scheduledSessionViewModel.getSessionInfo() != null) {
            sessionNameView.setFirstBody(scheduledSessionViewModel.getSessionInfo().getName());
            String startTime = DateUtility.getSimpleDateTimeAsString(scheduledSessionViewModel.getSessionInfo().getStartTime());
            startTimeView.setFirstBody(startTime);
            String endTime = DateUtility.getSimpleDateTimeAsString(scheduledSessionViewModel.getSessionInfo().getEndTime());
            endTimeView.setFirstBody(endTime);
        }

        ScheduledQuestionsViewModel scheduledQuestionsViewModel = MainApplication.viewModelFactory.get(ScheduledQuestionsViewModel.class, parentActivity);
        // The count is converted to text with String.valueOf before it is shown.
        numberOfQuestionsView.setFirstBody(String.valueOf(scheduledQuestionsViewModel.getQuestionCount()));
    }

}
