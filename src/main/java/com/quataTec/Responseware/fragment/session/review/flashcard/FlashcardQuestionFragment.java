/*
 * Hosts a FlashcardQuestionView for the question at a given index. onCreateView builds the view in
 * code. onActivityCreated runs afterwards, hands it the activity-scoped ReviewSessionViewModel and
 * then calls updateView with the index, so the view model is set before the view draws.
 */
package com.quataTec.Responseware.fragment.session.review.flashcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.model.session.review.ReviewSessionViewModel;
import com.quataTec.Responseware.ui.session.review.flashcard.FlashcardQuestionView;

public class FlashcardQuestionFragment extends BaseFragment
{
    private static final String QUESTION_INDEX = "questionIndex";
    /**
     * Read from the arguments in onCreate; stays 0 if there are none.
     */
    private int questionIndex;
    /**
     * Kept so that onActivityCreated can configure the view that onCreateView created.
     */
    private FlashcardQuestionView view;

    public FlashcardQuestionFragment() {
    }

    public static FlashcardQuestionFragment newInstance(int questionIndex) {
        Bundle args = new Bundle();
        args.putInt(QUESTION_INDEX, questionIndex);

        FlashcardQuestionFragment fragment = new FlashcardQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questionIndex = getArguments().getInt(QUESTION_INDEX);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = new FlashcardQuestionView(parentActivity);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ReviewSessionViewModel viewModel = MainApplication.viewModelFactory.get(ReviewSessionViewModel.class, parentActivity);
        view.setReviewSessionViewModel(viewModel);
        view.updateView(questionIndex);
    }
}
