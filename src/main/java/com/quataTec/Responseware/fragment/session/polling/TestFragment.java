/*
 * Shows an assigned self-paced test as a swipeable pager of question pages, with a carousel of
 * question markers kept in step. onActivityCreated takes the polling, presentation and self-paced
 * models from the singleton factory and builds the adapters and wires the pager and carousel only
 * when a test is assigned. Page changes go through pageChangeCallback into onPageSelected, which
 * updates the carousel, the model's viewed index and the screen name. Lock mode updates from the
 * polling model refresh the current page and can start submission once on the last question.
 * Submission passes through a confirmation dialog and ends in the parent PollingFragment's
 * submitFinalTest.
 */
package com.quataTec.Responseware.fragment.session.polling;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.dialogfragment.CancelConfirmDialogFragment;
import com.quataTec.Responseware.dialogfragment.UnansweredQuestionsDialogFragment;
import com.quataTec.Responseware.entities.session.LockMode;
import com.quataTec.Responseware.entities.session.polling.question.Question;
import com.quataTec.Responseware.entities.session.polling.question.QuestionType;
import com.quataTec.Responseware.entities.session.polling.question.ResponseType;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.model.session.polling.PollingDataModel;
import com.quataTec.Responseware.model.session.polling.PresentationDataModel;
import com.quataTec.Responseware.model.session.polling.SelfPacedDataModel;
import com.quataTec.Responseware.ui.SwipeViewPager2;
import com.quataTec.Responseware.ui.session.polling.SubmitTestListener;
import com.quataTec.Responseware.ui.session.polling.TestAdapter;
import com.quataTec.Responseware.ui.session.polling.carousel.CarouselDecoration;
import com.quataTec.Responseware.ui.session.polling.carousel.CarouselView;
import com.quataTec.Responseware.ui.session.polling.carousel.CarouselViewAdapter;
import com.quataTec.Responseware.ui.session.polling.carousel.CarouselViewLayoutManager;
import com.quataTec.Responseware.utility.UiUtility;

public class TestFragment extends BaseFragment
    implements SubmitTestListener, CancelConfirmDialogFragment.CancelConfirmDialogCallback {

  /**
   * Forwards pager selections to the private onPageSelected. It is kept as a field so that
   * onActivityCreated registers one fixed instance.
   */
  private final ViewPager2.OnPageChangeCallback pageChangeCallback =
      new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
          super.onPageSelected(position);
          TestFragment.this.onPageSelected(position);
        }
      };

  /**
   * Holds the assigned test, the viewed index, the pending question list selection and the
   * auto-submit flag. It is set in onActivityCreated, so onStart and every callback depend on that
   * having run first.
   */
  private SelfPacedDataModel selfPacedDataModel;
  private CarouselView carouselView;
  private CarouselViewAdapter carouselViewAdapter;
  private SwipeViewPager2 viewPager;
  /**
   * The last dialog of each kind that was shown is kept so that dismissDialogs can close it later.
   */
  private UnansweredQuestionsDialogFragment unansweredQuestionsDialogFragment;
  private CancelConfirmDialogFragment submitTestDialogFragment;
  private TestAdapter testAdapter;

  /**
   * Passed to show and checked again in onConfirmDialog, so only a confirm from the submit dialog
   * submits the test.
   */
  public static final String SUBMIT_TEST_DIALOG_TAG = "submitTestDialog";

  public static TestFragment newInstance() {
    return new TestFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
    super.onCreateView(inflater, container, state);

    View root = inflater.inflate(R.layout.fragment_test, container, false);
    viewPager = root.findViewById(R.id.test_view_pager);
    carouselView = root.findViewById(R.id.test_carousel_view);

    // Required so that onCreateOptionsMenu runs and adds the submit item.
    setHasOptionsMenu(true);
    return root;
  }

  @Override
  public void onActivityCreated(Bundle state) {
    super.onActivityCreated(state);

    // region init view model
    PollingDataModel pollingDataModel =
        MainApplication.singletonFactory.get(PollingDataModel.class);
    // The lock mode observer is registered with this fragment as its owner. Each update is routed
    // to handleLockMode.
    pollingDataModel.observeLockControls(this, this::handleLockMode);

    PresentationDataModel presentationDataModel =
        MainApplication.singletonFactory.get(PresentationDataModel.class);

    selfPacedDataModel =
        MainApplication.singletonFactory.get(SelfPacedDataModel.class);

    // With no assigned test, no adapters are built and the pager stays empty. handleLockMode then
    // ignores lock mode updates.
    if (selfPacedDataModel.getAssignedTest() != null) {
      // The adapters are built only once per fragment instance, so a recreated view reuses the
      // existing ones.
      if (testAdapter == null) {
        testAdapter =
            new TestAdapter(this, pollingDataModel, presentationDataModel, selfPacedDataModel);
      }

      if (carouselViewAdapter == null) {
        carouselViewAdapter =
            new CarouselViewAdapter(
                this, carouselView, selfPacedDataModel.getAssignedTest().getQuestions());
      }

      viewPager.setAdapter(testAdapter);
      // This runs before pageChangeCallback is registered, so restoring the position does not
      // trigger onPageSelected or its side effects.
      viewPager.setCurrentItemImmediate(selfPacedDataModel.getQuestionIndexCurrentlyViewed(), false);
      // Keeps two pages on each side of the current page alive.
      viewPager.setOffscreenPageLimit(2);
      viewPager.registerOnPageChangeCallback(pageChangeCallback);

      CarouselViewLayoutManager carouselViewLayoutManager =
          new CarouselViewLayoutManager(parentActivity, RecyclerView.HORIZONTAL, false, carouselView);

      carouselView.setLayoutManager(carouselViewLayoutManager);
      carouselView.setAdapter(carouselViewAdapter);
      carouselView.addItemDecoration(new CarouselDecoration());
    }
    // endregion
  }

  @Override
  public void onStart() {
    super.onStart();
    // Syncs the carousel, then applies any question list selection that is still pending. A value
    // of -1 means nothing is pending. For example, with viewed 2 and selected 5, the pager jumps
    // to 5 without animation and the selection is reset to -1 so it is not applied again. If the
    // selection equals the viewed index, nothing moves and the selection is left as it is.
    carouselView.setCurrentQuestionIndex(selfPacedDataModel.getQuestionIndexCurrentlyViewed());

    int questionIndexCurrentlyViewed = selfPacedDataModel.getQuestionIndexCurrentlyViewed();
    int questionListIndexSelected = selfPacedDataModel.getQuestionListIndexSelected();

    if (questionListIndexSelected != -1
        && questionIndexCurrentlyViewed != questionListIndexSelected) {
      viewPager.setCurrentItem(questionListIndexSelected, false);
      selfPacedDataModel.setQuestionListIndexSelected(-1);
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.action_menu_test, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();

    if (itemId == R.id.submit_test) {
      submitTest();
    }

    // The superclass result is returned even when the submit item was handled.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onCancelDialog(String tag) {
    // Do Nothing
  }

  @Override
  public void onConfirmDialog(String tag) {
    // Only confirms from the submit dialog submit the test. Cancel, neutral and dismiss do
    // nothing.
    if (tag.equals(SUBMIT_TEST_DIALOG_TAG)) {
      submitClicked();
    }
  }

  @Override
  public void onNeutralDialog(String tag) {
    // Do Nothing
  }

  @Override
  public View onCreateDialogView(String tag, LayoutInflater inflater) {
    return null;
  }

  @Override
  public void onDismissDialog(String tag) {
    // Do Nothing
  }

  @Override
  public void onItemClicked(int position) {
    // A tapped position is animated to, through the same path as setQuestion.
    setQuestion(position, true);
  }

  @Override
  public void submitClicked() {
    ((PollingFragment) parentFragment).submitFinalTest();
  }

  public void setQuestion(int position, boolean smoothScroll) {
    // The keyboard is closed before the page changes.
    UiUtility.closeKeyboard(parentActivity);
    viewPager.setCurrentItem(position, smoothScroll);
  }

  public void dismissDialogs() {
    // Skips dialogs that were never created or are no longer added.
    if (unansweredQuestionsDialogFragment != null && unansweredQuestionsDialogFragment.isAdded()) {
      unansweredQuestionsDialogFragment.dismiss();
    }

    if (submitTestDialogFragment != null && submitTestDialogFragment.isAdded()) {
      submitTestDialogFragment.dismiss();
    }
  }

  private void submitTest() {
    // If any questions are unanswered or edited, the unanswered dialog is shown with this fragment
    // as its SubmitTestListener. Otherwise a plain confirmation is shown, and its confirm arrives
    // in onConfirmDialog.
    if (!selfPacedDataModel.getUnansweredOrEditedQuestions().isEmpty()) {
      showUnansweredDialogFragment();
    } else {
      showSubmitTestDialogFragment();
    }
  }

  /**
   * Starts submission on its own once, when the question at the index is the test's last question,
   * has no matching items and is not multiple-response. For example, with 10 questions and index 9
   * being single-answer multiple choice, an unlock sets the flag and opens a submit dialog. A null
   * question does nothing.
   */
  private void shouldPromptSubmit(int questionIndex) {
    Question question = selfPacedDataModel.getQuestion(questionIndex);

    if (question != null) {
      // The last question is found by equals against the final list element, not by comparing
      // indexes.
      boolean isLastQuestion =
          selfPacedDataModel
              .getAssignedTest()
              .getQuestions()
              .get(selfPacedDataModel.getAssignedTest().getQuestions().size() - 1)
              .equals(question);

      // Multiple-response means a multiple choice question that allows more than one response.
      boolean isMultipleResponse =
          question.getType() == QuestionType.MULTIPLE_CHOICE && question.getResponseLimit() > 1;

      boolean hasNoMatchingItems = question.getMatching().isEmpty();

      if (!selfPacedDataModel.didAutoSubmit()
          && isLastQuestion
          && hasNoMatchingItems
          && !isMultipleResponse) {
        // The flag is set before submitTest, so later unlock updates never prompt again.
        selfPacedDataModel.setDidAutoSubmit(true);
        submitTest();
      }
    }
  }

  // region Private Methods

  private void onPageSelected(int position) {
    UiUtility.closeKeyboard(parentActivity);
    carouselView.setCurrentQuestionIndex(position);
    selfPacedDataModel.setQuestionIndexCurrentlyViewed(position);
    setCurrentScreen(position);
  }

  private void handleLockMode(LockMode lockMode) {
    // Both adapters are null when no test is assigned, so lock updates are ignored in that case.
    if (testAdapter == null || carouselViewAdapter == null) {
      return;
    }

    if (lockMode != null) {
      // Any non-null mode is sent as a payload to the current page. Only UNLOCKED also refreshes
      // that page's carousel marker and checks for auto-submit.
      testAdapter.notifyItemChanged(viewPager.getCurrentItem(), lockMode);
    }

    if (lockMode == LockMode.UNLOCKED) {
      carouselViewAdapter.notifyItemChanged(viewPager.getCurrentItem());
      shouldPromptSubmit(viewPager.getCurrentItem());
    }
  }

  private void showUnansweredDialogFragment() {
    unansweredQuestionsDialogFragment = new UnansweredQuestionsDialogFragment();
    unansweredQuestionsDialogFragment.setSubmitTestListener(this);
    unansweredQuestionsDialogFragment.show(
        fragmentManager.get(), UnansweredQuestionsDialogFragment.TAG);
  }

  private void showSubmitTestDialogFragment() {
    submitTestDialogFragment =
        CancelConfirmDialogFragment.newInstance(
            getString(R.string.submit_test),
            getString(R.string.dialog_message_submit_test_confirmation),
            getString(R.string.button_submit),
            getString(android.R.string.cancel));
    submitTestDialogFragment.show(fragmentManager.get(), SUBMIT_TEST_DIALOG_TAG);
  }

  private void setCurrentScreen(int index) {
    // Gives MainApplication.setCurrentScreen a name that depends on the question type. A null
    // question, or a type not listed below, leaves the screen unchanged.
    Question question = selfPacedDataModel.getQuestion(index);

    if (question == null) {
      return;
    }

    switch (question.getType()) {
      case HOT_SPOT:
        MainApplication.setCurrentScreen(parentActivity, "Live Hot Spot - SelfPaced");
        break;

      case TEXT:
        // For TEXT questions, alphanumeric responses count as short answer and any other response
        // type counts as numeric.
        if (question.getResponseType() == ResponseType.ALPHA_NUMERIC) {
          MainApplication.setCurrentScreen(parentActivity, "Live Short Answer - SelfPaced");
        } else {
          MainApplication.setCurrentScreen(parentActivity, "Live Numeric - SelfPaced");
        }

        break;

      case LIKERT_SCALE:
      case TRUE_FALSE:
      case MULTIPLE_CHOICE:
        // The three choice types share one name, unless the question has matching items.
        if (question.getMatching().isEmpty()) {
          MainApplication.setCurrentScreen(parentActivity, "Live Multiple Choice - SelfPaced");
        } else {
          MainApplication.setCurrentScreen(parentActivity, "Live Matching - SelfPaced");
        }

        break;
    }
  }
  // endregion
}
