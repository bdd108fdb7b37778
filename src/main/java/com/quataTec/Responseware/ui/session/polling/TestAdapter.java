/*
 * Pages through the assigned test's questions, one page per adapter position, with each question
 * taken from the self-paced model. getItemViewType maps each question type to a page kind. The
 * page factories wrap a question view and an answer view in a SessionPageViewHolder. Both views
 * are built with the same test fragment and the same three data models. Hotspot and info slide
 * factories return null, so this adapter supplies only multiple choice and text entry pages.
 */
package com.quataTec.Responseware.ui.session.polling;

import android.view.View;

import com.quataTec.Responseware.entities.session.polling.question.Question;
import com.quataTec.Responseware.fragment.session.polling.TestFragment;
import com.quataTec.Responseware.model.session.polling.PollingDataModel;
import com.quataTec.Responseware.model.session.polling.PresentationDataModel;
import com.quataTec.Responseware.model.session.polling.SelfPacedDataModel;
import com.quataTec.Responseware.ui.session.SessionAdapter;
import com.quataTec.Responseware.ui.session.SessionPageViewHolder;

public class TestAdapter extends SessionAdapter {

    private final TestFragment testFragment;
    private final PollingDataModel pollingDataModel;
    private final PresentationDataModel presentationDataModel;
    private final SelfPacedDataModel selfPacedDataModel;

    public TestAdapter(TestFragment testFragment, PollingDataModel pollingDataModel,
                       PresentationDataModel presentationDataModel, SelfPacedDataModel selfPacedDataModel) {
        this.testFragment = testFragment;
        this.pollingDataModel = pollingDataModel;
        this.presentationDataModel = presentationDataModel;
        this.selfPacedDataModel = selfPacedDataModel;
    }

    @Override
    public int getItemCount() {
        // The count is zero until the self-paced model has an assigned test; after that it equals
        // the test's question count, for example 12 questions give 12 pages.
        if (selfPacedDataModel.getAssignedTest() != null) {
            return selfPacedDataModel.getAssignedTest().getQuestions().size();
        }

        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        Question question = selfPacedDataModel.getQuestion(position);

        if (question != null) {
            // Multiple choice, true/false and Likert scale questions share view type 0, and TEXT
            // maps to 1. Any other type, or a null question, falls back to the base class's view
            // type.
            switch (question.getType()) {
                case MULTIPLE_CHOICE:
                case TRUE_FALSE:
                case LIKERT_SCALE:
                    // multiple choice page
                    return 0;
                case TEXT:
                    // text entry page
                    return 1;
                default:
                    return super.getItemViewType(position);
            }
        }

        return super.getItemViewType(position);
    }

    @Override
    protected SessionPageViewHolder onCreateMultipleChoicePageViewHolder(View view) {
        // Multiple choice pages pair the legacy question view with the legacy answer view. Each is
        // given the test fragment and all three models, the same collaborators the text entry page
        // receives.
        LegacyMultipleChoiceQuestionView questionView = LegacyMultipleChoiceQuestionView.newInstance(
                view.getContext(), testFragment, pollingDataModel, presentationDataModel, selfPacedDataModel);

        LegacyMultipleChoiceAnswerView answerView = LegacyMultipleChoiceAnswerView.newInstance(
                view.getContext(), testFragment, pollingDataModel, presentationDataModel, selfPacedDataModel);

        return new SessionPageViewHolder(view, questionView, answerView);
    }

    @Override
    protected SessionPageViewHolder onCreateTextEntryPageViewHolder(View view) {
        // Text entry pages use PollingTextEntryQuestionView, which reads a self-paced question for
        // a non-negative index and can download its HTML through the polling model.
        PollingTextEntryQuestionView questionView = PollingTextEntryQuestionView.newInstance(
                view.getContext(), testFragment, pollingDataModel, presentationDataModel, selfPacedDataModel);

        PollingTextEntryAnswerView answerView = PollingTextEntryAnswerView.newInstance(
                view.getContext(), testFragment, pollingDataModel, presentationDataModel, selfPacedDataModel);

        return new SessionPageViewHolder(view, questionView, answerView);
    }

    @Override
    protected SessionPageViewHolder onCreateHotspotPageViewHolder(View view) {
        // Returns null, so this adapter provides no hotspot page holder.
        return null;
    }

    @Override
    protected SessionPageViewHolder onCreateInfoSlidePageViewHolder(View view) {
        // Returns null, so this adapter provides no info slide page holder.
        return null;
    }
}
