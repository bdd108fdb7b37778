/*
 * Shows a finished review session as a swipeable pager with one page per question, and keeps the
 * shared footer bar and the progress bar in step with the page on screen. onActivityCreated
 * connects the pager to a CompletedSessionAdapter over ReviewSessionViewModel, restores the last
 * viewed index and registers the page callback. Every page change then runs onPageSelected, which
 * updates the progress bar, reports the screen name, stores the index in the view model and
 * rebinds the Previous and Next buttons. The view model's current index is the shared state: the
 * button handlers step from it, and onStart jumps to a question picked in the question list.
 */
package com.quataTec.Responseware.fragment.session.review.completed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.activity.ReviewActivity;
import com.quataTec.Responseware.dialogfragment.CancelConfirmDialogFragment;
import com.quataTec.Responseware.entities.session.review.Question;
import com.quataTec.Responseware.entities.session.review.ScoringType;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.fragment.session.FooterNavBarFragment;
import com.quataTec.Responseware.fragment.session.SessionProgressBar;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.model.session.review.ReviewSessionViewModel;
import com.quataTec.Responseware.ui.SwipeViewPager2;
import com.quataTec.Responseware.ui.session.SessionAdapter;
import com.quataTec.Responseware.ui.session.review.completed.CompletedSessionAdapter;

public class CompletedSessionFragment extends BaseFragment implements CancelConfirmDialogFragment.CancelConfirmDialogCallback {
    /**
     * Tag for the comment dialog; onCreateDialogView builds a body only for a dialog shown under
     * this tag.
     */
    private static final String SHOW_COMMENT_DIALOG_TAG = "showCommentDialog";
    private SwipeViewPager2 viewPager;
    private SessionProgressBar sessionProgressBar;
    private SessionAdapter pagerAdapter;
    private FooterNavBarFragment navBarFragment;
    private ReviewSessionViewModel reviewSessionViewModel;

    /**
     * Forwards ViewPager2 page changes to the private onPageSelected. The outer-class qualifier is
     * needed because an unqualified call would resolve to this anonymous class's own
     * onPageSelected and recurse.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            CompletedSessionFragment.this.onPageSelected(position);
        }
    };

    public CompletedSessionFragment() {
    }

    /**
     * The arguments bundle is empty because the fragment takes all its data from the
     * activity-scoped view models.
     */
    public static CompletedSessionFragment newInstance() {
        Bundle args = new Bundle();

        CompletedSessionFragment fragment = new CompletedSessionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_completed_session, container, false);

        viewPager = view.findViewById(R.id.completed_session_view_pager);

        setHasOptionsMenu(true);

        // The footer bar comes from fragmentManager, not the child manager, so it belongs to the
        // host and other review fragments use it too; the progress bar is a child of this
        // fragment.
        navBarFragment = (FooterNavBarFragment) fragmentManager.findFragment(R.id.review_footer_nav_bar);
        sessionProgressBar = (SessionProgressBar) childFragmentManager.findFragment(R.id.completed_session_progress_bar);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        NavigationViewModel navigationViewModel = MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);
        navigationViewModel.setIsQuestionListVisible(true);

        reviewSessionViewModel = MainApplication.viewModelFactory.get(ReviewSessionViewModel.class, parentActivity);

        // With no questions the method stops here, so the pager gets no adapter, the callback is
        // not registered and the progress bar is not shown.
        if (reviewSessionViewModel.getQuestions() == null || reviewSessionViewModel.getQuestions().size() <= 0) {
            return;
        }

        // The maximum equals the question count and updateProgress sets progress to index + 1, so
        // the last page fills the bar.
        sessionProgressBar.setMax(reviewSessionViewModel.getQuestions().size());
        // Tapping the bar asks the navigation view model to open the question list.
        sessionProgressBar.setOnClickListener((view) -> navigationViewModel.dispatchNavigationEvent(R.id.question_list));
        sessionProgressBar.show();

        // The adapter is created once per fragment instance and reused if the view is recreated.
        if (pagerAdapter == null) {
            pagerAdapter = new CompletedSessionAdapter(this, reviewSessionViewModel);
        }

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItemImmediate(reviewSessionViewModel.getQuestionIndexCurrentlyViewed(), false);
        viewPager.setOffscreenPageLimit(2);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // The callback is registered only after the initial page is set, so the setup for that
        // first page is run by hand here.
        onPageSelected(reviewSessionViewModel.getQuestionIndexCurrentlyViewed());

        // The flashcard guide is shown only when the host is a ReviewActivity.
        if (parentActivity instanceof ReviewActivity) {
            ((ReviewActivity) parentActivity).showFlashcardGuide();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Applies a pending pick from the question list, where -1 means nothing was picked. For
        // example, with current 2 and selected 5 the pager moves to 5 without animation, which
        // fires onPageSelected. In every case the selection is reset to -1 so it is applied only
        // once.
        int currentIndex = reviewSessionViewModel.getQuestionIndexCurrentlyViewed();
        int selectedIndex = reviewSessionViewModel.getQuestionListIndexSelected();

        if (selectedIndex != -1) {
            if (currentIndex != selectedIndex) {
                viewPager.setCurrentItem(selectedIndex, false);
            }
            reviewSessionViewModel.setQuestionListIndexSelected(-1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the Next handler from the shared footer bar so that later clicks no longer
        // reach this fragment after its pager is gone.
        navBarFragment.setNextButtonHandler(null);
    }

    @Override
    @Nullable
    public View onCreateDialogView(@NonNull String dialogTag, @Nullable LayoutInflater inflater) {
        // Builds the comment dialog body only: a read-only field holding the currently viewed
        // question's comment, or an empty string when no question exists at that index.
        if (!dialogTag.equals(SHOW_COMMENT_DIALOG_TAG)) return null;

        int currentlyViewedQuestionIndex = reviewSessionViewModel.getQuestionIndexCurrentlyViewed();
        Question question = reviewSessionViewModel.getQuestionByIndex(currentlyViewedQuestionIndex);

        String comment = "";
        if (question != null) {
            comment = question.getComment();
        }

        View view = inflater.inflate(R.layout.input_dialog, null);

        TextInputLayout commentInputLayout = view.findViewById(R.id.input_dialog_layout);
        commentInputLayout.setHint(getString(R.string.hint_text_comment));

        TextInputEditText commentInput = view.findViewById(R.id.input_dialog_input);
        commentInput.setText(comment);
        // Not focusable and not long-clickable, so the comment can be read but not edited, and the
        // long-press menu does not open.
        commentInput.setFocusable(false);
        commentInput.setLongClickable(false);

        return view;
    }

    public void showCommentDialog(String comment) {
        // Shows an OK-only dialog under SHOW_COMMENT_DIALOG_TAG. The comment goes in the first
        // slot, the same slot onClickAnonymous uses for its title.
        CancelConfirmDialogFragment.newInstance(comment, "", getString(android.R.string.ok), "").show(childFragmentManager.get(), SHOW_COMMENT_DIALOG_TAG);
    }

    /**
     * Both dialogs this fragment opens offer only OK, so none of these callbacks has to act.
     */
    @Override
    public void onCancelDialog(@NonNull String dialogTag) {
    }

    @Override
    public void onConfirmDialog(@NonNull String dialogTag) {
    }

    @Override
    public void onNeutralDialog(@NonNull String dialogTag) {
    }

    @Override
    public void onDismissDialog(@NonNull String dialogTag) {
    }

    /**
     * Runs on every page change and once during setup. At position 0, Previous is hidden. At
     * getLastQuestionIndex, Next becomes a Leave button with no icon that calls onBackPressed. At
     * any other position, Next steps forward. The index is stored first because both step handlers
     * read it.
     */
    private void onPageSelected(int position) {
        updateProgress(position);
        setCurrentScreen(position);
        reviewSessionViewModel.setQuestionIndexCurrentlyViewed(position);
        if (position > 0) {
            navBarFragment.setPreviousButtonHandler(this::handlePreviousButtonClick);
            navBarFragment.showPreviousButton();
        } else {
            navBarFragment.hidePreviousButton();
        }
        if (position == reviewSessionViewModel.getLastQuestionIndex()) {
            navBarFragment.showNextButton();
            navBarFragment.setNextButtonHandler((view) -> parentActivity.onBackPressed());
            navBarFragment.updateNextButtonText(getString(R.string.leave));
            navBarFragment.hideNextButtonIcon();
        } else {
            navBarFragment.showNextButton();
            navBarFragment.setNextButtonHandler(this::handleNextButtonClick);
            navBarFragment.updateNextButtonText(getString(R.string.next));
            navBarFragment.showNextButtonIcon();
        }
    }

    /**
     * Bound only when the current page is not the last one, so index + 1 stays within the pager.
     */
    private void handleNextButtonClick(View v) {
        viewPager.setCurrentItem(reviewSessionViewModel.getQuestionIndexCurrentlyViewed()+1, true);
    }

    private void handlePreviousButtonClick(View v) {
        // Bound only while the current index is above 0, so index - 1 is at least 0.
        viewPager.setCurrentItem(reviewSessionViewModel.getQuestionIndexCurrentlyViewed()-1, true);
    }

    private void updateProgress(int pageIndex) {
        // For page index 2 of 10 questions, the bar reads 3 of 10 with progress 3. If no question
        // exists at the index, the method returns and the bar keeps its previous text and icons.
        int numberOfQuestions = reviewSessionViewModel.getQuestions().size();

        Question question = reviewSessionViewModel.getQuestionByIndex(pageIndex);
        if (question == null) {
            return;
        }

        sessionProgressBar.setText(getString(R.string.progress_number_of_number, String.valueOf(pageIndex + 1), String.valueOf(numberOfQuestions)));
        sessionProgressBar.setProgress(pageIndex + 1);

        if (question.getIsAnonymous()) {
            sessionProgressBar.setLeftIcon(R.drawable.ic_anonymous, R.color.text_color_standard, R.string.anonymous, this::onClickAnonymous);
        }
        else {
            // Zero resources and a null listener clear any anonymous icon left over from an
            // earlier page.
            sessionProgressBar.setLeftIcon(0, 0, 0, null);
        }

        sessionProgressBar.setRightIcon(question.getIconId(), question.getColorId(), null);
        sessionProgressBar.setRightText(question.getScoreText(parentActivity));
    }

    private void onClickAnonymous(View v) {
        // Explains anonymous questions in an OK-only dialog shown through the host manager without
        // a tag.
        CancelConfirmDialogFragment.newInstance(
                getString(R.string.anonymous),
                getString(R.string.anonymous_question_description_text),
                getString(android.R.string.ok),
                ""
        ).show(fragmentManager.get());
    }

    private void setCurrentScreen(int pageIndex) {
        // Reports a screen name through MainApplication based on question type. TEXT is split by
        // scoring type, and anything other than SHORT_ANSWER is reported as numeric. A null
        // question or an unlisted type reports nothing.
        Question question = reviewSessionViewModel.getQuestionByIndex(pageIndex);

        if (question != null) {
            switch (question.getType()) {
                case MULTIPLE_CHOICE:
                    MainApplication.setCurrentScreen(parentActivity, "Review Multiple Choice");
                    break;
                case TRUE_FALSE:
                    MainApplication.setCurrentScreen(parentActivity, "Review True False");
                    break;
                case LIKERT_SCALE:
                    MainApplication.setCurrentScreen(parentActivity, "Review Likert Scale");
                    break;
                case TEXT:
                    if (question.getScoringType() == ScoringType.SHORT_ANSWER) {
                        MainApplication.setCurrentScreen(parentActivity, "Review Short Answer");
                    } else {
                        MainApplication.setCurrentScreen(parentActivity, "Review Numeric");
                    }
                    break;
                case HOT_SPOT:
                    MainApplication.setCurrentScreen(parentActivity, "Review Hot Spot");
                    break;
                case INFO_SLIDE:
                    MainApplication.setCurrentScreen(parentActivity, "Review Info Slide");
                    break;
            }
        }
    }
}
