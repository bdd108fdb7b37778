/*
 * Review version of the shared question list. It gives the base class the viewed index and an
 * adapter over the questions from ReviewSessionViewModel. A tapped row records its index in that
 * view model and then opens home.
 */
package com.quataTec.Responseware.fragment.session.review;

import android.os.Bundle;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.fragment.session.QuestionListFragment;
import com.quataTec.Responseware.model.session.review.ReviewSessionViewModel;
import com.quataTec.Responseware.ui.session.QuestionListAdapter;
import com.quataTec.Responseware.ui.session.review.ReviewQuestionListAdapter;

public class ReviewQuestionListFragment extends QuestionListFragment {

  private ReviewSessionViewModel reviewSessionViewModel;

  public static ReviewQuestionListFragment newInstance() {
    Bundle args = new Bundle();
    ReviewQuestionListFragment fragment = new ReviewQuestionListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    MainApplication.setCurrentScreen(parentActivity, "Review Question List");
    reviewSessionViewModel =
        MainApplication.viewModelFactory.get(ReviewSessionViewModel.class, parentActivity);
  }

  @Override
  protected int getQuestionIndexCurrentlyViewed() {
    return reviewSessionViewModel.getQuestionIndexCurrentlyViewed();
  }

  @Override
  protected QuestionListAdapter getAdapter() {
    // No adapter is returned until questions have been loaded into the view model.
    if (reviewSessionViewModel.getQuestions() != null) {
      return new ReviewQuestionListAdapter(
          this,
          reviewSessionViewModel.getQuestions(),
          reviewSessionViewModel.getQuestionIndexCurrentlyViewed());
    }
    return null;
  }

  @Override
  public void onItemClicked(int i) {
    // The tapped index is stored in the view model rather than applied here, and openHome then
    // leaves this list.
    reviewSessionViewModel.setQuestionListIndexSelected(i);
    parentActivity.openHome();
  }

  @Override
  protected String getIconHeaderText() {
    // Supplies the header label shown beside the icon.
    return getString(R.string.answered_label);
  }
}
