/*
 * Fills the answer side of a flashcard with one row per correct answer of the question at a given
 * index. onCreate reads the index from the arguments bundle and onCreateView finds the container.
 * onActivityCreated runs after both, looks the question up in the activity-scoped
 * ReviewSessionViewModel and inflates the rows.
 */
package com.quataTec.Responseware.fragment.session.review.flashcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.session.review.Question;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.model.session.review.ReviewSessionViewModel;

import java.util.List;

public class FlashcardAnswerFragment extends BaseFragment
{
    private static final String QUESTION_INDEX = "questionIndex";
    /**
     * Stays 0 when there are no arguments, and Bundle.getInt also returns 0 when the key is
     * missing.
     */
    private int questionIndex;

    private LinearLayout correctAnswerContainer;

    public FlashcardAnswerFragment() {
    }

    public static FlashcardAnswerFragment newInstance(int questionIndex) {
        Bundle args = new Bundle();
        args.putInt(QUESTION_INDEX, questionIndex);

        FlashcardAnswerFragment fragment = new FlashcardAnswerFragment();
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
        View view = inflater.inflate(R.layout.fragment_flashcard_correct_answer, container, false);

        correctAnswerContainer = view.findViewById(R.id.flashcard_correct_answer_container);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ReviewSessionViewModel viewModel = MainApplication.viewModelFactory.get(ReviewSessionViewModel.class, parentActivity);
        Question question = viewModel.getQuestionByIndex(questionIndex);

        // A null question leaves the container empty, and an empty answer list adds no rows.
        if (question != null) {
            List<String> correctAnswers = question.getCorrectAnswers();

            for (String correctAnswer : correctAnswers) {
                // The row is inflated against the container so its layout params apply, but it is
                // not attached here; addView below attaches it, keeping the list order.
                View correctAnswerView = LayoutInflater.from(parentActivity).inflate(R.layout.flashcard_correct_answer_item, correctAnswerContainer, false);
                TextView correctAnswerTextView = correctAnswerView.findViewById(R.id.flashcard_correct_answer_item_text);

                correctAnswerTextView.setText(correctAnswer);

                correctAnswerContainer.addView(correctAnswerView);
            }
        }
    }
}
