/*
 * Hosts a review session. It shows a loading screen, loads the session's questions through
 * ReviewSessionViewModel, and then places a child fragment in the main container. In flashcard
 * mode the child is the options screen while neither an order nor a side option is set, and the
 * flashcard session once either is set. Outside flashcard mode it is the completed-session view.
 * An empty or failed load shows a message screen whose retry button reloads through
 * onMessageScreenCallback. Questions already in the view model skip loading.
 */
package com.quataTec.Responseware.fragment.session.review;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.entities.session.review.GetSessionQuestionsResponse;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.fragment.MessageScreenFragment;
import com.quataTec.Responseware.fragment.NavItemFragment;
import com.quataTec.Responseware.fragment.session.review.completed.CompletedSessionFragment;
import com.quataTec.Responseware.fragment.session.review.flashcard.FlashcardOptionsFragment;
import com.quataTec.Responseware.fragment.session.review.flashcard.FlashcardSessionFragment;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.model.session.review.ReviewSessionViewModel;
import com.quataTec.Responseware.utility.AnimationUtility;

public class ReviewFragment extends BaseFragment
    implements MessageScreenFragment.MessageScreenCallback, NavItemFragment {

  /**
   * Obtained from the factory with parentActivity, as ReviewQuestionListFragment also does, so
   * both read the same questions and index.
   */
  private ReviewSessionViewModel reviewSessionViewModel;
  private NavigationViewModel navigationViewModel;
  private View content;
  private View loadingScreen;

  public static ReviewFragment newInstance() {
    Bundle args = new Bundle();
    ReviewFragment fragment = new ReviewFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public int getNavItemId() {
    return R.id.review;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_review, container, false);

    content = view.findViewById(R.id.review_main_container);
    loadingScreen = view.findViewById(R.id.review_loading_screen);
    // The fragment starts in the loading state. Each show method later switches to the content
    // with setContentLoadedTransition.
    AnimationUtility.setLoadingTransition(loadingScreen, content);

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    reviewSessionViewModel =
        MainApplication.viewModelFactory
            .get(ReviewSessionViewModel.class, parentActivity);
    navigationViewModel = MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);
    setHasOptionsMenu(true);
    //Load questions
    if (reviewSessionViewModel.getQuestions() != null) {
      // Cached questions are shown right away, with no reload.
      showSessionFragment();
    } else {
        // A non-null state means the child manager may have restored an earlier child. Only
        // session children are removed, while an options or message screen stays until it is
        // replaced.
        Fragment child = childFragmentManager.findFragment(R.id.review_main_container);
        //Remove the current session fragment when the fragment is recreated.
        if(savedInstanceState != null && (child instanceof CompletedSessionFragment || child instanceof FlashcardSessionFragment)){
            childFragmentManager.removeFragment(child);
        }
      // The result is delivered to onQuestionsLoaded, with this fragment passed as the owner.
      reviewSessionViewModel.loadQuestions(this, this::onQuestionsLoaded);
    }
  }


  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.action_menu_review_session, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == R.id.action_leave) {
      // The leave action goes through the activity's back handling.
      parentActivity.onBackPressed();
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * The child is replaced only when the container holds a different type, so an existing screen of
   * the same type is kept and not recreated.
   */
  private void showCompletedSessionFragment() {
    Fragment current = childFragmentManager.findFragment(R.id.review_main_container);
    if (!(current instanceof CompletedSessionFragment)) {
      childFragmentManager.replaceFragment(
          R.id.review_main_container, CompletedSessionFragment.newInstance(), false);
    }
    AnimationUtility.setContentLoadedTransition(loadingScreen, content);
  }

  private void showFlashcardOptionsFragment() {
    Fragment current = childFragmentManager.findFragment(R.id.review_main_container);
    if (!(current instanceof FlashcardOptionsFragment)) {
      childFragmentManager.replaceFragment(
          R.id.review_main_container, FlashcardOptionsFragment.newInstance(), false);
    }
    AnimationUtility.setContentLoadedTransition(loadingScreen, content);
  }

  private void showFlashcardSessionFragment() {
    Fragment current = childFragmentManager.findFragment(R.id.review_main_container);
    if (!(current instanceof FlashcardSessionFragment)) {
      childFragmentManager.replaceFragment(
          R.id.review_main_container, FlashcardSessionFragment.newInstance(), false);
    }
    AnimationUtility.setContentLoadedTransition(loadingScreen, content);
  }

  private void showSessionFragment() {
    // For example, in flashcard mode with both options null, the options screen is shown. Once an
    // order option is chosen, the session screen is shown even if the side option is still null.
    if (reviewSessionViewModel.getIsFlashcardMode()) {
      if (reviewSessionViewModel.getFlashcardOrderOption() == null
          && reviewSessionViewModel.getFlashcardSideFirstOption() == null) {
        showFlashcardOptionsFragment();
      } else {
        showFlashcardSessionFragment();
      }
    } else {
      showCompletedSessionFragment();
    }
  }

  private void onQuestionsLoaded(ApiResponseEvent<GetSessionQuestionsResponse> event) {
    GetSessionQuestionsResponse response = event.getResponse();
    // A null response or an empty list counts as an error. The questions are cleared, so a later
    // recreation loads again and does not show stale results.
    if (response != null && !response.getQuestions().isEmpty()) {
      reviewSessionViewModel.setQuestions(response.getQuestions());
      showSessionFragment();
    } else {
      reviewSessionViewModel.setQuestions(null);
      showGenericError();
    }
  }

  private void showGenericError() {
    // The question list is hidden while the error screen is up.
    navigationViewModel.setIsQuestionListVisible(false);
    Fragment current = childFragmentManager.findFragment(R.id.review_main_container);
    // The message screen is added only once. Its retry button leads back to
    // onMessageScreenCallback.
    if (!(current instanceof MessageScreenFragment)) {
      MessageScreenFragment messageScreen =
          MessageScreenFragment.newInstance(
              getString(R.string.generic_error_message),
              R.drawable.ic_courses,
              getString(R.string.retry),
              0L);
      childFragmentManager.replaceFragment(R.id.review_main_container, messageScreen, false);
    }
    AnimationUtility.setContentLoadedTransition(loadingScreen, content);

    // The screen name reflects the current mode.
    if(reviewSessionViewModel.getIsFlashcardMode()){
      MainApplication.setCurrentScreen(parentActivity, "Flashcard Session Error");}
    else {MainApplication.setCurrentScreen(parentActivity, "Review Session Error");}
  }

  @Override
  public void onMessageScreenCallback() {
    // A retry returns to the loading screen and sends the new result through onQuestionsLoaded
    // again.
    AnimationUtility.setLoadingTransition(loadingScreen, content);
    reviewSessionViewModel.loadQuestions(this, this::onQuestionsLoaded);
  }
}
