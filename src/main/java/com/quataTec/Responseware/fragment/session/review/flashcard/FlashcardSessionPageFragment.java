/*
 * One flashcard page: two stacked card views whose slots are filled with question and answer child
 * fragments, flipped between by paired 3D rotation animations. The question index arrives through
 * the arguments, and the flipped state survives recreation through the saved instance state.
 * initAnimators uses that state to set each side's starting alpha, visibility and rotation. The
 * view model's side-first option decides which content goes on the front view, and hot spot
 * questions get their own fragment classes. flip() is called by the pager fragment when the page
 * is tapped.
 */
package com.quataTec.Responseware.fragment.session.review.flashcard;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.session.review.FlashcardSideFirstOption;
import com.quataTec.Responseware.entities.session.review.Question;
import com.quataTec.Responseware.entities.session.review.QuestionType;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.model.session.review.ReviewSessionViewModel;

/**
 * The flashcard layout containing both front and back side fragments. Supports card flip
 * animations from front to back and back to front.
 * @see FlashcardQuestionFragment Front side of flashcard
 * @see FlashcardAnswerFragment Back side of flashcard
 */

public class FlashcardSessionPageFragment extends BaseFragment {
	/**
	 * Bundle keys for the arguments and the saved state.
	 */
	private static final String QUESTION_INDEX = "questionIndex";
	private static final String IS_FLIPPED = "isFlipped";
	/**
	 * ObjectAnimator resolves these names to the View setters setRotationY, setAlpha and
	 * setVisibility.
	 */
	private static final String ANIMATOR_ROTATION_Y_PROPERTY = "rotationY";
	private static final String ANIMATOR_ALPHA_PROPERTY = "alpha";
	private static final String ANIMATOR_VISIBILITY_PROPERTY = "visibility";
	/**
	 * Length of one flip. The sides swap opacity at half of it, 250 ms, when the card is edge-on.
	 */
	private static final int ANIMATOR_DURATION_MILLIS = 500;
	private static final float ROTATE_AWAY_DEGREES = 180;
	private static final float NO_ROTATION_DEGREES = 0;
	private static final float ROTATE_BACK_DEGREES = -180;
	private static final float NO_ALPHA = 0f;
	private static final float FULL_ALPHA = 1f;
	/**
	 * Multiplied by the screen density in initAnimators.
	 */
	private static final int CAMERA_DISTANCE = 8000;

	private int questionIndex;
	/**
	 * True while the back view is the one showing.
	 */
	private boolean isFlipped;
	private View front;
	private View back;
	/**
	 * Both sets are reused for every flip; flip() retargets them to the side leaving and the side
	 * entering.
	 */
	private AnimatorSet rotateRightOut = new AnimatorSet();
	private AnimatorSet rotateLeftIn = new AnimatorSet();
	private Question question;

	public static FlashcardSessionPageFragment newInstance(int questionIndex) {
		Bundle args = new Bundle();
		args.putInt(QUESTION_INDEX, questionIndex);
		FlashcardSessionPageFragment fragment = new FlashcardSessionPageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null) {
			questionIndex = getArguments().getInt(QUESTION_INDEX);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_flashcard_session_page, container, false);

		front = view.findViewById(R.id.flashcard_session_page_front_card);
		back = view.findViewById(R.id.flashcard_session_page_back_card);

		// Must be read before initAnimators, which sets the starting poses from it.
		if (savedInstanceState != null) {
			isFlipped = savedInstanceState.getBoolean(IS_FLIPPED, false);
		}
		initAnimators();

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ReviewSessionViewModel reviewSessionViewModel = MainApplication.viewModelFactory.get(ReviewSessionViewModel.class, parentActivity);
		question = reviewSessionViewModel.getQuestionByIndex(questionIndex);
		// With no question at this index, both slots stay empty.
		if (question != null) {
			Fragment answerFragment = getAnswerFragment();
			Fragment questionFragment = getQuestionFragment();

			// ANSWER puts the answer in the front slot. The flip logic works on the front and back
			// views, not on their content, so it is unchanged.
			if(reviewSessionViewModel.getFlashcardSideFirstOption() == FlashcardSideFirstOption.ANSWER) {
				childFragmentManager.replaceFragment(R.id.flashcard_session_page_front_side, answerFragment, false);
				childFragmentManager.replaceFragment(R.id.flashcard_session_page_back_side, questionFragment, false);
			} else {
				childFragmentManager.replaceFragment(R.id.flashcard_session_page_front_side, questionFragment, false);
				childFragmentManager.replaceFragment(R.id.flashcard_session_page_back_side, answerFragment, false);
			}

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(IS_FLIPPED, isFlipped);
		super.onSaveInstanceState(outState);
	}

	private Fragment getQuestionFragment() {
		if (question.getType() == QuestionType.HOT_SPOT) {
			return FlashcardHotspotQuestionFragment.newInstance(questionIndex);
		} else {
			return FlashcardQuestionFragment.newInstance(questionIndex);
		}
	}

	private Fragment getAnswerFragment() {
		if (question.getType() == QuestionType.HOT_SPOT) {
			return FlashcardHotspotAnswerFragment.newInstance(questionIndex);
		} else {
			return FlashcardAnswerFragment.newInstance(questionIndex);
		}
	}

	/**
	 * Rotate flip the card
	 */
	public void flip() {
		if (!rotateLeftIn.isRunning() && !rotateRightOut.isRunning()){
			// Direction comes from the back view's alpha: at full alpha the back is showing, so it
			// rotates out while the front rotates in. Taps are ignored while either set runs, so
			// no side is retargeted mid-flip.
			if (back.getAlpha() == FULL_ALPHA) {
				rotateRightOut.setTarget(back);
				rotateLeftIn.setTarget(front);
				rotateRightOut.start();
				rotateLeftIn.start();
			} else {
				rotateRightOut.setTarget(front);
				rotateLeftIn.setTarget(back);
				rotateRightOut.start();
				rotateLeftIn.start();
			}
			isFlipped = !isFlipped;
		}
	}

	private void initAnimators() {
		// When flipped, the front waits hidden at -180, ready for rotateBack to turn it to 0,
		// while the back sits visible at 0.
		if(isFlipped) {
			front.setAlpha(NO_ALPHA);
			front.setVisibility(View.GONE);
			front.setRotationY(ROTATE_BACK_DEGREES);
			back.setAlpha(FULL_ALPHA);
			back.setVisibility(View.VISIBLE);
			back.setRotationY(NO_ROTATION_DEGREES);
		} else {
			front.setAlpha(FULL_ALPHA);
			front.setVisibility(View.VISIBLE);
			front.setRotationY(NO_ROTATION_DEGREES);
			back.setAlpha(NO_ALPHA);
			back.setVisibility(View.GONE);
			back.setRotationY(ROTATE_AWAY_DEGREES);
		}

		//This increases the cameras view angle, keeping the back of the card from popping through
		// in the middle of the flip
		float scale = getContext().getResources().getDisplayMetrics().density * CAMERA_DISTANCE;
		back.setCameraDistance(scale);
		front.setCameraDistance(scale);

		// Zero-length; it makes the incoming side transparent at once so it stays unseen during
		// the first half.
		ObjectAnimator fadeOut = new ObjectAnimator();
		fadeOut.setPropertyName(ANIMATOR_ALPHA_PROPERTY);
		fadeOut.setFloatValues(FULL_ALPHA, NO_ALPHA);
		fadeOut.setDuration(0);

		ObjectAnimator fadeOutLater = new ObjectAnimator();
		fadeOutLater.setPropertyName(ANIMATOR_ALPHA_PROPERTY);
		fadeOutLater.setFloatValues(FULL_ALPHA, NO_ALPHA);
		fadeOutLater.setDuration(0);
		// Hides the outgoing side at 250 ms, when it has turned 90 degrees and is edge-on.
		fadeOutLater.setStartDelay(ANIMATOR_DURATION_MILLIS / 2);

		ObjectAnimator goneDelay = new ObjectAnimator();
		goneDelay.setPropertyName(ANIMATOR_VISIBILITY_PROPERTY);
		goneDelay.setIntValues(View.GONE);
		goneDelay.setDuration(0);
		// Removes the outgoing side from layout once its 500 ms turn ends.
		goneDelay.setStartDelay(ANIMATOR_DURATION_MILLIS);

		ObjectAnimator visible = new ObjectAnimator();
		visible.setPropertyName(ANIMATOR_VISIBILITY_PROPERTY);
		visible.setIntValues(View.VISIBLE);
		// Makes the incoming side visible at the start; it stays transparent until fadeInLater.
		visible.setDuration(0);

		ObjectAnimator rotateBack = new ObjectAnimator();
		rotateBack.setPropertyName(ANIMATOR_ROTATION_Y_PROPERTY);
		// The incoming side turns from -180 to 0 while the outgoing side turns from 0 to 180, so
		// both spin the same way.
		rotateBack.setFloatValues(ROTATE_BACK_DEGREES, NO_ROTATION_DEGREES);
		rotateBack.setDuration(ANIMATOR_DURATION_MILLIS);
		rotateBack.setRepeatMode(ValueAnimator.REVERSE);

		ObjectAnimator rotateAway = new ObjectAnimator();
		rotateAway.setPropertyName(ANIMATOR_ROTATION_Y_PROPERTY);
		rotateAway.setFloatValues(NO_ROTATION_DEGREES, ROTATE_AWAY_DEGREES);
		rotateAway.setDuration(ANIMATOR_DURATION_MILLIS);

		ObjectAnimator fadeInLater = new ObjectAnimator();
		fadeInLater.setPropertyName(ANIMATOR_ALPHA_PROPERTY);
		fadeInLater.setFloatValues(NO_ALPHA, FULL_ALPHA);
		fadeInLater.setDuration(0);
		// Shows the incoming side at 250 ms, when it has turned to -90 and is edge-on.
		fadeInLater.setStartDelay(ANIMATOR_DURATION_MILLIS / 2);

		// Neither set has a target until flip() assigns one.
		rotateLeftIn.playTogether(fadeOut, rotateBack, fadeInLater, visible);
		rotateRightOut.playTogether(rotateAway, fadeOutLater, goneDelay);
	}
}
