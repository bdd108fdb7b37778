/*
 * Lets the user choose which flashcard side appears first and whether cards come in order or at
 * random, then starts the flashcard session. The radio choices stay pending until the footer bar's
 * Next button, wired in onActivityCreated, runs setFlashcardOptions. That method writes both
 * choices to ReviewSessionViewModel and swaps FlashcardSessionFragment into the main review
 * container. onSaveInstanceState saves the pending choices when the fragment is recreated, and
 * onActivityCreated restores them.
 */
package com.quataTec.Responseware.fragment.session.review.flashcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.session.review.FlashcardOrderOption;
import com.quataTec.Responseware.entities.session.review.FlashcardSideFirstOption;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.fragment.session.FooterNavBarFragment;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.model.session.review.ReviewSessionViewModel;

public class FlashcardOptionsFragment extends BaseFragment
{
    /**
     * Bundle keys for the radio choices that have not yet been committed.
     */
    private static final String PENDING_FLASHCARD_SIDE_FIRST_OPTION = "pendingFlashcardSideFirstOption";
    private static final String PENDING_FLASHCARD_ORDER_OPTION = "pendingFlashcardOrderOption";
    private RadioButton questionFirstButton;
    private RadioButton answerFirstButton;
    private RadioButton chronologicalOrderButton;
    private RadioButton randomOrderButton;
    private FooterNavBarFragment navBarFragment;
    private ReviewSessionViewModel reviewSessionViewModel;
    private NavigationViewModel navigationViewModel;

    public FlashcardOptionsFragment() {
    }

    public static FlashcardOptionsFragment newInstance() {
        Bundle args = new Bundle();
        FlashcardOptionsFragment fragment = new FlashcardOptionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flashcard_options, container, false);

        questionFirstButton = view.findViewById(R.id.flashcard_options_question_side_first);
        answerFirstButton = view.findViewById(R.id.flashcard_options_answer_side_first);
        chronologicalOrderButton = view.findViewById(R.id.flashcard_options_chronological_order);
        randomOrderButton = view.findViewById(R.id.flashcard_options_random_order);
        // The footer bar is looked up in the host manager and may be absent, so each use below
        // checks it for null.
        navBarFragment = (FooterNavBarFragment) fragmentManager.findFragment(R.id.review_footer_nav_bar);

        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        navigationViewModel = MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);
        reviewSessionViewModel = MainApplication.viewModelFactory.get(ReviewSessionViewModel.class, parentActivity);

        if (navBarFragment != null) {
            navBarFragment.showNextButton();
            navBarFragment.setNextButtonHandler(this::setFlashcardOptions);
            navBarFragment.updateNextButtonText(getString(R.string.next));
        }

        // Only a saved ANSWER value checks the answer button. With no saved state, or any other
        // saved value, the question side is checked as the default.
        if (savedInstanceState != null && savedInstanceState.getSerializable(PENDING_FLASHCARD_SIDE_FIRST_OPTION) == FlashcardSideFirstOption.ANSWER) {
            answerFirstButton.toggle();
        } else {
            questionFirstButton.toggle();
        }

        // Same rule for order: only a saved RANDOM value picks random, and anything else falls
        // back to chronological.
        if (savedInstanceState != null && savedInstanceState.getSerializable(PENDING_FLASHCARD_ORDER_OPTION) == FlashcardOrderOption.RANDOM) {
            randomOrderButton.toggle();
        } else {
            chronologicalOrderButton.toggle();
        }

        MainApplication.setCurrentScreen(parentActivity, "Flashcard Options");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the choices currently on screen even though they have not been committed to the
        // view model yet.
        outState.putSerializable(PENDING_FLASHCARD_SIDE_FIRST_OPTION, answerFirstButton.isChecked() ? FlashcardSideFirstOption.ANSWER : FlashcardSideFirstOption.QUESTION);
        outState.putSerializable(PENDING_FLASHCARD_ORDER_OPTION, randomOrderButton.isChecked() ? FlashcardOrderOption.RANDOM : FlashcardOrderOption.CHRONOLOGICAL);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the Next handler so the shared footer bar no longer calls setFlashcardOptions
        // after this view is gone.
        if (navBarFragment != null) {
            navBarFragment.setNextButtonHandler(null);
        }
    }

    /**
     * An unchecked answer button maps to QUESTION and an unchecked random button maps to
     * CHRONOLOGICAL, so both options always receive a value.
     */
    private void setFlashcardOptions(View view) {
        FlashcardSideFirstOption sideFirstOption = answerFirstButton.isChecked() ? FlashcardSideFirstOption.ANSWER : FlashcardSideFirstOption.QUESTION;
        reviewSessionViewModel.setFlashcardSideFirstOption(sideFirstOption);

        FlashcardOrderOption orderOption = randomOrderButton.isChecked() ? FlashcardOrderOption.RANDOM : FlashcardOrderOption.CHRONOLOGICAL;
        reviewSessionViewModel.setFlashcardOrderOption(orderOption);

        showFlashcardSessionFragment();
    }

    private void showFlashcardSessionFragment() {
        Fragment currentFragment = fragmentManager.findFragment(R.id.review_main_container);

        // Skips the replace when the session fragment is already in the container, for example
        // after a repeated tap on Next.
        if (!(currentFragment instanceof FlashcardSessionFragment)) {
            fragmentManager.replaceFragment(R.id.review_main_container, FlashcardSessionFragment.newInstance(), false);
        }
    }
}
