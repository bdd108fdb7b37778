/*
 * Maps each scheduled question to one of four page layouts and builds the question and answer
 * views for each layout. The view type is read from the questions view model by position, and the
 * matching create method then passes on the fragment and view models that its views need. Only
 * views that submit or act on responses get the fragment and the session view model; the others
 * only read questions.
 */
package com.quataTec.Responseware.ui.session.scheduling;

import android.view.View;

import com.quataTec.Responseware.entities.session.scheduling.Question;
import com.quataTec.Responseware.fragment.session.scheduling.ScheduledSessionFragment;
import com.quataTec.Responseware.model.session.scheduling.ScheduledQuestionsViewModel;
import com.quataTec.Responseware.model.session.scheduling.ScheduledSessionViewModel;
import com.quataTec.Responseware.ui.session.SessionAdapter;
import com.quataTec.Responseware.ui.session.SessionPageViewHolder;

public class ScheduledSessionAdapter extends SessionAdapter {

    /**
     * These three are handed unchanged to the views built below; the adapter itself reads only the
     * questions view model.
     */
    private final ScheduledSessionFragment sessionFragment;
    private final ScheduledSessionViewModel scheduledSessionViewModel;
    private final ScheduledQuestionsViewModel scheduledQuestionsViewModel;

    public ScheduledSessionAdapter(ScheduledSessionFragment sessionFragment,
                                   ScheduledSessionViewModel scheduledSessionViewModel,
                                   ScheduledQuestionsViewModel scheduledQuestionsViewModel) {
        this.sessionFragment = sessionFragment;
        this.scheduledSessionViewModel = scheduledSessionViewModel;
        this.scheduledQuestionsViewModel = scheduledQuestionsViewModel;
    }

    @Override
    public int getItemCount() {
        // The page count follows the questions view model's current list, so it changes whenever
        // that list does.
        return scheduledQuestionsViewModel.getQuestions().size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null question, which means no question is at this index, falls through to the base
        // class's view type instead of the switch.
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(position);
        if (question != null) {
            // 0: multiple choice, 1: text entry, 2: hotspot, 3: info slide
            switch (question.getQuestionType()) {
                case MULTIPLE_CHOICE:
                case TRUE_FALSE:
                case LIKERT_SCALE:
                    return 0;
                case NUMERIC:
                case SHORT_ANSWER:
                    return 1;
                case HOT_SPOT:
                    return 2;
                // Any type not listed above, including info slides, ends up here, so a new
                // question type is shown as an info-slide page until it gets its own case.
                default:
                    return 3;
            }
        }
        // Reached only when no question exists at this position.
        return super.getItemViewType(position);
    }

    @Override
    protected SessionPageViewHolder onCreateMultipleChoicePageViewHolder(View view) {
        // Multiple-choice pages, which also cover true/false and Likert questions, get the
        // fragment and both view models on both the question and the answer side.
        ScheduledMultipleChoiceQuestionView questionView = ScheduledMultipleChoiceQuestionView.newInstance(
                view.getContext(), sessionFragment, scheduledSessionViewModel, scheduledQuestionsViewModel);
        ScheduledMultipleChoiceAnswerView answerView = ScheduledMultipleChoiceAnswerView.newInstance(
                view.getContext(), sessionFragment, scheduledSessionViewModel, scheduledQuestionsViewModel);
        return new SessionPageViewHolder(view, questionView, answerView);
    }

    @Override
    protected SessionPageViewHolder onCreateTextEntryPageViewHolder(View view) {
        // The text-entry question view only reads question content, so it gets just the questions
        // view model, while the answer view also needs the fragment and session view model to
        // submit responses.
        ScheduledTextEntryQuestionView questionView = ScheduledTextEntryQuestionView.newInstance(
                view.getContext(), scheduledQuestionsViewModel);
        ScheduledTextEntryAnswerView answerView = ScheduledTextEntryAnswerView.newInstance(
                view.getContext(), sessionFragment, scheduledSessionViewModel, scheduledQuestionsViewModel);
        return new SessionPageViewHolder(view, questionView, answerView);
    }

    @Override
    protected SessionPageViewHolder onCreateHotspotPageViewHolder(View view) {
        ScheduledHotspotQuestionView questionView = ScheduledHotspotQuestionView.newInstance(
                view.getContext(), sessionFragment, scheduledSessionViewModel, scheduledQuestionsViewModel);
        // For hotspots the roles swap: the question view gets the fragment and session view model,
        // and the answer view gets only the questions view model.
        ScheduledHotspotAnswerView answerView = ScheduledHotspotAnswerView.newInstance(view.getContext(), scheduledQuestionsViewModel);
        return new SessionPageViewHolder(view, questionView, answerView);
    }

    @Override
    protected SessionPageViewHolder onCreateInfoSlidePageViewHolder(View view) {
        ScheduledInfoSlideView questionView = ScheduledInfoSlideView.newInstance(view.getContext(), scheduledQuestionsViewModel);
        // Info slides take no answer, so the holder is built with a null answer view.
        return new SessionPageViewHolder(view, questionView, null);
    }
}
