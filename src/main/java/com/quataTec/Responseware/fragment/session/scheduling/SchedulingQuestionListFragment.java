/*
 * Question list for a scheduled session, plugging the scheduled questions view model into the
 * shared QuestionListFragment. The base class asks this subclass for the adapter, the index
 * currently viewed and the header text. Tapping a question records its index in the view model,
 * then returns the activity to its home screen.
 */
package com.quataTec.Responseware.fragment.session.scheduling;

import android.os.Bundle;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.fragment.session.QuestionListFragment;
import com.quataTec.Responseware.model.session.scheduling.ScheduledQuestionsViewModel;
import com.quataTec.Responseware.ui.session.QuestionListAdapter;
import com.quataTec.Responseware.ui.session.scheduling.ScheduledQuestionListAdapter;

public class SchedulingQuestionListFragment extends QuestionListFragment {
    private ScheduledQuestionsViewModel scheduledQuestionsViewModel;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MainApplication.setCurrentScreen(parentActivity, "Scheduling Question List");

        // Fetched after super.onActivityCreated; the overrides below all read this field.
        scheduledQuestionsViewModel = MainApplication.viewModelFactory.get(ScheduledQuestionsViewModel.class, parentActivity);
    }

    @Override
    protected int getQuestionIndexCurrentlyViewed() {
        return scheduledQuestionsViewModel.getQuestionIndexCurrentlyViewed();
    }

    @Override
    protected QuestionListAdapter getAdapter() {
        // Returns null until questions are loaded; otherwise the adapter gets the list and the
        // index currently viewed.
        QuestionListAdapter adapter = null;
        if (scheduledQuestionsViewModel.getQuestions() != null) {
            adapter = new ScheduledQuestionListAdapter(SchedulingQuestionListFragment.this,
                    scheduledQuestionsViewModel.getQuestions(),
                    scheduledQuestionsViewModel.getQuestionIndexCurrentlyViewed());
        }

        return adapter;
    }

    @Override
    public void onItemClicked(int index) {
        // The tapped index is stored before openHome is called.
        scheduledQuestionsViewModel.setQuestionListIndexSelected(index);
        parentActivity.openHome();
    }

    @Override
    protected String getIconHeaderText() {
        // The header label is the answered string resource.
        return getString(R.string.answered);
    }

}
