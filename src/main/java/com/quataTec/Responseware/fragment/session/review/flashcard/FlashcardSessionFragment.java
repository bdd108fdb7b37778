/*
 * Shows the review session's questions as a swipeable pager with one flashcard page per question.
 * It keeps the shared footer nav bar and the progress label in step with the selected page. A page
 * can be selected by swiping, by the footer's previous and next buttons, or by restoring the saved
 * index; each of these runs through onPageSelected. That method stores the index in the view
 * model, updates the progress text and screen name, and rewires the footer buttons. Tapping the
 * pager flips the current card when the view model is in flashcard mode. The view model is fetched
 * in onActivityCreated, which the lifecycle runs before onStart uses it.
 */
package com.quataTec.Responseware.fragment.session.review.flashcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.activity.ReviewActivity;
import com.quataTec.Responseware.entities.session.review.Question;
import com.quataTec.Responseware.entities.session.review.ScoringType;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.fragment.session.FooterNavBarFragment;
import com.quataTec.Responseware.fragment.session.SessionProgressBar;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.model.session.review.ReviewSessionViewModel;
import com.quataTec.Responseware.ui.DepthPageTransformer;
import com.quataTec.Responseware.ui.SwipeViewPager;
import com.quataTec.Responseware.ui.session.review.flashcard.FlashcardSessionAdapter;

/**
 * Fragment displayed when reviewing questions and answers in flashcard view
 * @see FlashcardSessionPageFragment The card layout that with both the front side (Question)
 * and back side (Answer).
 * @see FooterNavBarFragment Handles navigation in the view
 */

public class FlashcardSessionFragment extends BaseFragment implements ViewPager.OnPageChangeListener  {
	/**
	 * Shared with the activity through the factory; it holds the questions, the index currently
	 * viewed and any index picked from the question list.
	 */
	private ReviewSessionViewModel reviewSessionViewModel;
	private SwipeViewPager viewPager;
	/**
	 * Built once per fragment instance and reused when the view is recreated, because
	 * onActivityCreated only creates it when it is null.
	 */
	private PagerAdapter pagerAdapter;
	private FooterNavBarFragment navBarFragment;
	private SessionProgressBar sessionProgressBar;

	public static FlashcardSessionFragment newInstance() {
		Bundle args = new Bundle();
		FlashcardSessionFragment fragment = new FlashcardSessionFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_flashcard_session, container, false);

		viewPager = view.findViewById(R.id.flashcard_session_view_pager);
		viewPager.setOnClickListener(this::onClickPage);
		setHasOptionsMenu(true);

		// The nav bar is found through fragmentManager, while the progress bar is found through
		// childFragmentManager. The nav bar therefore lives outside this fragment's children,
		// which is why onDestroyView detaches its next handler.
		navBarFragment = (FooterNavBarFragment) fragmentManager.findFragment(R.id.review_footer_nav_bar);
		sessionProgressBar = (SessionProgressBar) childFragmentManager.findFragment(R.id.flashcard_session_progress_bar);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		NavigationViewModel navigationViewModel = MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);
		navigationViewModel.setIsQuestionListVisible(false);

		reviewSessionViewModel = MainApplication.viewModelFactory.get(ReviewSessionViewModel.class, parentActivity);
		// With no questions, the pager gets no adapter and no listener. onClickPage then does
		// nothing because getAdapter() returns null.
		if (reviewSessionViewModel.getQuestions() != null && reviewSessionViewModel.getQuestions().size() > 0) {
			if (pagerAdapter == null) {
				pagerAdapter = new FlashcardSessionAdapter(childFragmentManager.get(), reviewSessionViewModel.getQuestionIndexMap());
			}
            viewPager.setPageTransformer(true, new DepthPageTransformer());
            viewPager.setAdapter(pagerAdapter);
			viewPager.addOnPageChangeListener(this);
			viewPager.setCurrentItem(reviewSessionViewModel.getQuestionIndexCurrentlyViewed());
			// Called directly so the footer, progress and screen name are set even when the
			// restored index is already the pager's current item. ViewPager dispatches no
			// selection in that case, for example for index 0 on first load.
			onPageSelected(reviewSessionViewModel.getQuestionIndexCurrentlyViewed());

			if (parentActivity instanceof ReviewActivity) {
				((ReviewActivity) parentActivity).showFlashcardGuide();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		int questionListIndex = reviewSessionViewModel.getQuestionListIndexSelected();
		// -1 means no pick is pending. A pick jumps the pager once and is then cleared, so a later
		// restart does not jump again.
		if (questionListIndex != -1) {
			if (viewPager.getCurrentItem() != questionListIndex) {
				viewPager.setCurrentItem(questionListIndex);
			}
			// reset the question list index
			reviewSessionViewModel.setQuestionListIndexSelected(-1);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The handler lambdas capture this fragment or its activity, so the surviving nav bar must
		// stop calling into a destroyed view.
		navBarFragment.setNextButtonHandler(null);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	@Override
	public void onPageSelected(int position) {
		updateProgress(position);

		setCurrentScreen(position);

		reviewSessionViewModel.setQuestionIndexCurrentlyViewed(position);

		// The first card has no previous card, so the button is hidden there.
		if (position > 0) {
			navBarFragment.setPreviousButtonHandler(this::handlePreviousButtonClick);

			navBarFragment.showPreviousButton();
		} else {
			navBarFragment.hidePreviousButton();
		}

		// On the last index, next becomes a leave button that runs the activity's back handling.
		// Every other index advances one page.
		if (position == reviewSessionViewModel.getLastQuestionIndex()) {
			navBarFragment.showNextButton();
			navBarFragment.setNextButtonHandler(view -> parentActivity.onBackPressed());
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
	 * Navigate to next card
	 */
	private void handleNextButtonClick(View view) {
		// Reads the index stored by onPageSelected. The last page wires a different handler, so
		// adding 1 stays within the pages.
		viewPager.setCurrentItem(reviewSessionViewModel.getQuestionIndexCurrentlyViewed() + 1);
	}

	private void handlePreviousButtonClick(View view) {
		// Only wired for positions above 0, so the target is at least 0.
		viewPager.setCurrentItem(reviewSessionViewModel.getQuestionIndexCurrentlyViewed() - 1);
	}

	@Override
	public void onPageScrollStateChanged(int state) { }

	private void updateProgress(int position) {
		int numberOfQuestions = reviewSessionViewModel.getQuestions().size();
		// Positions are zero-based but shown one-based: position 2 of 7 questions passes "3" and
		// "7" to the format string.
		sessionProgressBar.setText(getString(R.string.progress_number_of_number, String.valueOf(position + 1), String.valueOf(numberOfQuestions)));
	}



	private void onClickPage(View view) {
		// The cast assumes the adapter returns the current page as a FlashcardSessionPageFragment.
		if(reviewSessionViewModel.getIsFlashcardMode() && viewPager.getAdapter() != null) {
			((FlashcardSessionPageFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem())).flip();
		}
	}

	/**
	 * Reports "Flashcard" plus the question type. TEXT questions split on scoring type:
	 * SHORT_ANSWER gives "Flashcard Short Answer" and any other scoring gives "Flashcard Numeric".
	 * A null question or an unlisted type reports nothing, since the switch has no default.
	 */
	private void setCurrentScreen(int position) {
		final String SCREEN_PATH = "Flashcard";
		Question question = reviewSessionViewModel.getQuestionByIndex(position);
		if (question != null) {
			switch (question.getType()) {
				case MULTIPLE_CHOICE:
					MainApplication.setCurrentScreen(parentActivity, SCREEN_PATH + " Multiple Choice");
					break;
				case TRUE_FALSE:
					MainApplication.setCurrentScreen(parentActivity, SCREEN_PATH + " True False");
					break;
				case LIKERT_SCALE:
					MainApplication.setCurrentScreen(parentActivity, SCREEN_PATH + " Likert Scale");
					break;
				case TEXT:
					if (question.getScoringType() == ScoringType.SHORT_ANSWER) {
						MainApplication.setCurrentScreen(parentActivity, SCREEN_PATH + " Short Answer");
					} else {
						MainApplication.setCurrentScreen(parentActivity, SCREEN_PATH + " Numeric");
					}
					break;
				case HOT_SPOT:
					MainApplication.setCurrentScreen(parentActivity, SCREEN_PATH + " Hot Spot");
					break;
				case INFO_SLIDE:
					MainApplication.setCurrentScreen(parentActivity, SCREEN_PATH + " Info Slide");
					break;
			}
		}
	}
}
