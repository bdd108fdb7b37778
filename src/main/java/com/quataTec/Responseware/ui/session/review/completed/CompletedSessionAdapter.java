/*
 * Feeds the pages of a completed-session review. The page count and each page's view type come
 * from the shared ReviewSessionViewModel. Four creation hooks each build a SessionPageViewHolder
 * from a question view plus, for question pages, a CompletedQuestionResponseView. Every view built
 * here is given the same view model.
 */
package com.quataTec.Responseware.ui.session.review.completed;

import android.view.View;

import com.quataTec.Responseware.entities.session.review.Question;
import com.quataTec.Responseware.fragment.session.review.completed.CompletedSessionFragment;
import com.quataTec.Responseware.model.session.review.ReviewSessionViewModel;
import com.quataTec.Responseware.ui.session.SessionAdapter;
import com.quataTec.Responseware.ui.session.SessionPageViewHolder;

public class CompletedSessionAdapter extends SessionAdapter {

    private final CompletedSessionFragment sessionFragment;
    /**
     * Single source of questions for the page count, the view types and every view built here.
     */
    private final ReviewSessionViewModel reviewSessionViewModel;

    public CompletedSessionAdapter(CompletedSessionFragment sessionFragment, ReviewSessionViewModel reviewSessionViewModel) {
        this.sessionFragment = sessionFragment;
        this.reviewSessionViewModel = reviewSessionViewModel;
    }

    @Override
    public int getItemCount() {
        // One page per question, so a position doubles as the question index that getItemViewType
        // passes to getQuestionByIndex.
        return reviewSessionViewModel.getQuestions().size();
    }

    // View types: 0 multiple choice, 1 text entry, 2 hotspot, 3 info slide
    @Override
    public int getItemViewType(int position) {
        // A position with no question falls through to SessionAdapter's own choice of type.
        Question question = reviewSessionViewModel.getQuestionByIndex(position);
        if (question != null) {
            // True/false and Likert questions share the multiple-choice layout; for example, a
            // LIKERT_SCALE question at position 5 yields 0.
            switch (question.getType()) {
                case TEXT:
                    return 1;
                case MULTIPLE_CHOICE:
                case TRUE_FALSE:
                case LIKERT_SCALE:
                    return 0;
                case HOT_SPOT:
                    return 2;
            }
            // Any question type not listed above, not only info slides, lands here as type 3.
            return 3;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected SessionPageViewHolder onCreateMultipleChoicePageViewHolder(View layout) {
        // Every question hook builds its response view the same way; only this question view also
        // takes the fragment.
        CompletedMultipleChoiceQuestionView questionView = CompletedMultipleChoiceQuestionView.newInstance(layout.getContext(), sessionFragment, reviewSessionViewModel);
        CompletedQuestionResponseView responseView = CompletedQuestionResponseView.newInstance(layout.getContext(), reviewSessionViewModel);
        return new SessionPageViewHolder(layout, questionView, responseView);
    }

    @Override
    protected SessionPageViewHolder onCreateTextEntryPageViewHolder(View layout) {
        CompletedTextEntryQuestionView questionView = CompletedTextEntryQuestionView.newInstance(layout.getContext(), reviewSessionViewModel);
        CompletedQuestionResponseView responseView = CompletedQuestionResponseView.newInstance(layout.getContext(), reviewSessionViewModel);
        return new SessionPageViewHolder(layout, questionView, responseView);
    }

    @Override
    protected SessionPageViewHolder onCreateHotspotPageViewHolder(View layout) {
        CompletedHotspotQuestionView questionView = CompletedHotspotQuestionView.newInstance(layout.getContext(), reviewSessionViewModel);
        CompletedQuestionResponseView responseView = CompletedQuestionResponseView.newInstance(layout.getContext(), reviewSessionViewModel);
        return new SessionPageViewHolder(layout, questionView, responseView);
    }

    @Override
    protected SessionPageViewHolder onCreateInfoSlidePageViewHolder(View layout) {
        CompletedInfoSlideView infoSlideView = CompletedInfoSlideView.newInstance(layout.getContext(), reviewSessionViewModel);
        // Info slides get no response view, so the holder receives null in its place.
        return new SessionPageViewHolder(layout, infoSlideView, null);
    }

}
