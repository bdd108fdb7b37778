/*
 * Runs the question-by-question screen of a scheduled session. A ViewPager2 shows one page per
 * question from ScheduledQuestionsViewModel. Each page change updates the shared footer nav bar,
 * the progress bar and the analytics screen name, and auto-saves any pending short-answer or
 * numeric text from the question being left. Session-wide state lives in
 * ScheduledSessionViewModel: the error, the lock mode, the submitted flag and the submitting flag.
 * Its observers drive the retry dialog and whether swiping is allowed. Final submission goes
 * through a confirm dialog, then flushes pending text, and sends the session only after that save
 * succeeds.
 */
package com.quataTec.Responseware.fragment.session.scheduling;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.dialogfragment.CancelConfirmDialogFragment;
import com.quataTec.Responseware.entities.session.LockMode;
import com.quataTec.Responseware.entities.session.scheduling.Question;
import com.quataTec.Responseware.entities.session.scheduling.QuestionResponse;
import com.quataTec.Responseware.entities.session.scheduling.QuestionType;
import com.quataTec.Responseware.entities.session.scheduling.SessionError;
import com.quataTec.Responseware.entities.session.scheduling.SessionErrorType;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.fragment.session.FooterNavBarFragment;
import com.quataTec.Responseware.fragment.session.SessionProgressBar;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.model.session.scheduling.ScheduledQuestionsViewModel;
import com.quataTec.Responseware.model.session.scheduling.ScheduledSessionViewModel;
import com.quataTec.Responseware.ui.SwipeViewPager2;
import com.quataTec.Responseware.ui.session.scheduling.ScheduledSessionAdapter;
import com.quataTec.Responseware.utility.StringUtility;
import com.quataTec.Responseware.utility.UiUtility;

/**
 * Fragment that governs the flow of the scheduled session screen.
 */
public class ScheduledSessionFragment extends BaseFragment
        implements CancelConfirmDialogFragment.CancelConfirmDialogCallback {

    /**
     * These tags tell the shared dialog callbacks which dialog fired; onCreateDialogView and
     * onConfirmDialog branch on them.
     */
    private static final String SUBMIT_SESSION_DIALOG_TAG = "submitSessionDialog";
    private static final String SUBMIT_COMMENT_DIALOG_TAG = "submitCommentDialog";
    private static final String PROGRESS_SPINNER_DIALOG_TAG = "progressSpinnerDialog";

    private SwipeViewPager2 viewPager;
    private ScheduledQuestionsViewModel scheduledQuestionsViewModel;
    private ScheduledSessionViewModel scheduledSessionViewModel;
    private NavigationViewModel navigationViewModel;
    private FooterNavBarFragment navBarFragment;
    private SchedulingFragment schedulingFragment;
    private ScheduledSessionAdapter pagerAdapter;
    private SessionProgressBar sessionProgressBar;
    /**
     * Points at the comment dialog's input field. It is set both when the dialog view is built and
     * when a comment dialog child attaches, and it is read in onConfirmDialog.
     */
    private TextInputEditText submitCommentInput;

    /**
     * Kept in a field so the same instance can be unregistered in onDestroyView; it forwards every
     * selection to the private onPageSelected.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            ScheduledSessionFragment.this.onPageSelected(position);
        }
    };

    /**
     * @inheritDoc
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scheduled_session, container, false);
        viewPager = view.findViewById(R.id.scheduled_session_view_pager);
        this.setHasOptionsMenu(true);
        // The nav bar lives in the outer fragment manager and is shared with the parent screen,
        // while the progress bar is a child of this fragment.
        navBarFragment = fragmentManager.findFragment(R.id.scheduling_footer_nav_bar);
        sessionProgressBar = childFragmentManager.findFragment(R.id.scheduled_session_progress_bar);

        return view;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The parent must be a SchedulingFragment, or this cast throws.
        schedulingFragment = (SchedulingFragment) parentFragment;
        // The view models are obtained with the activity as owner, so their state is shared with
        // the other fragments of that activity and outlives this fragment's view.
        scheduledSessionViewModel = MainApplication.viewModelFactory.get(
                ScheduledSessionViewModel.class, parentActivity);

        // Both observers are bound to this fragment's lifecycle; session errors go to
        // handleSessionError and lock changes go to handleLockMode.
        scheduledSessionViewModel.observeSessionError(this, this::handleSessionError);
        scheduledSessionViewModel.observeLockControls(
                this,this::handleLockMode);

        scheduledQuestionsViewModel = MainApplication.viewModelFactory.get(
                ScheduledQuestionsViewModel.class, parentActivity);

        navigationViewModel = MainApplication.viewModelFactory.get(
                NavigationViewModel.class, parentActivity);

        // With a null or empty question list nothing below runs: no adapter, no page callback, and
        // the progress bar is not shown.
        if (scheduledQuestionsViewModel.getQuestions() == null
                || scheduledQuestionsViewModel.getQuestions().size() <= 0) {
            return;
        }

        if (!scheduledSessionViewModel.isSessionSubmitted()) {
            // The maximum equals the question count, so updateProgress's position + 1 fills the
            // bar on the last page; for example, the third of five questions shows 3 of 5.
            sessionProgressBar.setMax(scheduledQuestionsViewModel.getQuestions().size());
            sessionProgressBar.setOnClickListener((view) -> {
                navigationViewModel.dispatchNavigationEvent(R.id.question_list);
            });
            sessionProgressBar.show();
        }
        // The adapter field survives onDestroyView, so a recreated view reuses the same adapter
        // instead of building a new one.
        if (pagerAdapter == null) {
            pagerAdapter = new ScheduledSessionAdapter(
                    this, scheduledSessionViewModel, scheduledQuestionsViewModel);
        }
        viewPager.setAdapter(pagerAdapter);
        // Restores the page held in the view model without animation.
        viewPager.setCurrentItemImmediate(
                scheduledQuestionsViewModel.getQuestionIndexCurrentlyViewed(), false);
        // Keeps up to two pages on each side of the current one built while off screen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // Called directly so the nav bar, progress bar and screen name match the restored page.
        // Because the stored index already equals the position here, the auto-save branch in
        // onPageSelected is skipped.
        onPageSelected(scheduledQuestionsViewModel.getQuestionIndexCurrentlyViewed());
        // The question list stays reachable only while the session has not been submitted.
        navigationViewModel.setIsQuestionListVisible(!scheduledSessionViewModel.isSessionSubmitted());
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onStart() {
        super.onStart();
        // Go to question if selected from the question list page
        int currentQuestionIndex = scheduledQuestionsViewModel.getQuestionIndexCurrentlyViewed();
        // A value of -1 means no question was picked on the question list page.
        int questionSelected = scheduledQuestionsViewModel.getQuestionListIndexSelected();

        if (questionSelected != -1 && currentQuestionIndex != questionSelected) {
            // Jumping here fires the page callback, which auto-saves the question being left;
            // resetting to -1 stops a later onStart from jumping again.
            viewPager.setCurrentItem(questionSelected, false);

            // Reset variable for index of question selected
            scheduledQuestionsViewModel.setQuestionListIndexSelected(-1);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Captures the input field of a comment dialog child when it attaches with a view, so
        // onConfirmDialog reads the live dialog's text.
        if (childFragment.getView() != null
                && childFragment.getTag() != null) {
            if (childFragment.getTag().equals(SUBMIT_COMMENT_DIALOG_TAG)) {
                submitCommentInput = childFragment.getView().findViewById(R.id.input_dialog_input);
            }
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the handler on the shared nav bar and detaches the page callback, so a pager that
        // is being torn down no longer calls onPageSelected.
        navBarFragment.setNextButtonHandler(null);
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // True only for an error other than the two submit failures. A FAILED_FINAL_SUBMIT error
        // therefore keeps Submit visible so the user can retry.
        boolean hasOtherError = scheduledSessionViewModel.getSessionError() != null
                && scheduledSessionViewModel.getSessionError().getType()
                        != SessionErrorType.FAILED_FINAL_SUBMIT
                && scheduledSessionViewModel.getSessionError().getType()
                        != SessionErrorType.FAILED_SUBMIT_ANSWER;
        // When Submit is hidden, Leave is promoted to always show in the toolbar instead of
        // staying in the overflow.
        if (hasOtherError || scheduledSessionViewModel.isSessionSubmitted()) {
            menu.findItem(R.id.action_submit).setVisible(false);
            menu.findItem(R.id.action_leave).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menu.findItem(R.id.action_submit).setVisible(true);
            menu.findItem(R.id.action_leave).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The submit item only opens the confirmation dialog; the session is sent from
        // onConfirmDialog.
        if (item.getItemId() == R.id.action_submit) {
            showFinishDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @inheritDoc
     */
    @Override
    public View onCreateDialogView(String dialogTag, LayoutInflater inflater) {
        View dialogView;
        if (dialogTag.equals(SUBMIT_COMMENT_DIALOG_TAG)) {
            // The comment dialog is prefilled with the existing comment of the currently viewed
            // question, or with an empty string if there is none.
            Question question = scheduledQuestionsViewModel.getQuestionByIndex(
                    scheduledQuestionsViewModel.getQuestionIndexCurrentlyViewed());
            String response = question != null && question.getResponse() != null
                    && question.getResponse().getCommentResponse() != null
                    ? question.getResponse().getCommentResponse() : "";

            dialogView = inflater.inflate(R.layout.input_dialog, null);
            TextInputLayout layout = dialogView.findViewById(R.id.input_dialog_layout);
            submitCommentInput = dialogView.findViewById(R.id.input_dialog_input);
            submitCommentInput.setText(response);
            // Puts the cursor at the end of the prefilled text.
            submitCommentInput.setSelection(response.length());
            // Caps typed input at MAX_COMMENT_RESPONSE_LENGTH characters.
            submitCommentInput.setFilters(new InputFilter[]
                    {new InputFilter.LengthFilter(SchedulingEndpoints.MAX_COMMENT_RESPONSE_LENGTH)});
            layout.setHint(getString(R.string.hint_text_comment));

            // The flag set by onAfterSubmitComment makes the reopened dialog show a retry error
            // under the field.
            if (question != null && question.getHasFailedSubmitComment()) {
                layout.setError(getString(R.string.failed_to_submit_response_try_again));
            }
            return dialogView;
        } else if (dialogTag.equals(PROGRESS_SPINNER_DIALOG_TAG)) {
            return inflater.inflate(R.layout.progress_dialog, null);
        } else {
            // Any other tag, such as the session submit dialog, gets no custom view from here.
            return null;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onCancelDialog(String dialogTag) {
        // Intentionally left blank
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onConfirmDialog(String dialogTag) {
        // The finish dialog and the finish error dialog share this tag, so confirming either one
        // submits the session.
        if (dialogTag.equals(SUBMIT_SESSION_DIALOG_TAG)) {
            submitSession();
        } else if (dialogTag.equals(SUBMIT_COMMENT_DIALOG_TAG)) {
            // If the input field was never captured, the confirm is ignored and no comment is
            // sent.
            if (submitCommentInput != null &&  submitCommentInput.getText() != null) {
                submitComment(submitCommentInput.getText().toString());
            }
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onDismissDialog(String dialogTag) {
        // Intentionally left blank
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onNeutralDialog(String dialogTag) {
        // Intentionally left blank
    }

    /**
     * Show the comment input dialog
     * @param commentTitle - the title to display in the comment input dialog
     */
    public void showCommentDialog(String commentTitle) {
        CancelConfirmDialogFragment dialog  = CancelConfirmDialogFragment.newInstance(
                commentTitle,
                "",
                getString(android.R.string.ok),
                getString(android.R.string.cancel),
                true);
        // Not cancelable, so the dialog closes only through OK or Cancel; OK reaches
        // onConfirmDialog under the comment tag.
        dialog.setCancelable(false);
        dialog.show(childFragmentManager.get(), SUBMIT_COMMENT_DIALOG_TAG);
    }

    /**
     * Display a dialog with a progress spinner
     */
    public void showProgressDialog() {
        // All texts are null; the spinner content comes from onCreateDialogView for the progress
        // tag.
        CancelConfirmDialogFragment dialog  = CancelConfirmDialogFragment.newInstance(
                null,
                null,
                null,
                null);
        // Not cancelable, so the spinner stays until hideProgressDialog dismisses it by tag.
        dialog.setCancelable(false);
        dialog.show(childFragmentManager.get(), PROGRESS_SPINNER_DIALOG_TAG);
    }

    /**
     * Hide a progress spinner dialog if it exists
     */
    public void hideProgressDialog() {
        CancelConfirmDialogFragment.dismiss(childFragmentManager.get(), PROGRESS_SPINNER_DIALOG_TAG);
    }

    private void submitComment(String comment) {
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(
                scheduledQuestionsViewModel.getQuestionIndexCurrentlyViewed());
        if (question == null) {
            return;
        }
        // A response object is created on demand so the comment can be stored locally before the
        // request goes out.
        if (question.getResponse() == null) {
            question.setResponse(new QuestionResponse());
        }
        // An absent comment counts as empty, so the branches below compare empty strings rather
        // than null.
        String previousComment = question.getResponse().getCommentResponse() != null
                ? question.getResponse().getCommentResponse() : "";
        // The local copy is updated before the server answers; if the request fails, the reopened
        // dialog still shows this text.
        question.getResponse().setCommentResponse(comment);
        // Three cases. New non-empty text is submitted. Empty text replacing an earlier comment,
        // for example "ok" becoming "", clears it on the server. Empty text with no earlier
        // comment sends nothing and shows no spinner.
        if (!comment.isEmpty()) {
            scheduledQuestionsViewModel.submitComment(
                    scheduledSessionViewModel.getSessionId(),
                    question.getId(),
                    comment,
                    this,
                    this::onAfterSubmitComment);
            showProgressDialog();
        } else if (!previousComment.isEmpty()) {
            scheduledQuestionsViewModel.clearComment(
                    scheduledSessionViewModel.getSessionId(),
                    question.getId(),
                    this,
                    this::onAfterSubmitComment);
            showProgressDialog();
        }
    }

    /**
     * Runs once a comment submit or clear finishes. It hides the spinner, and a null response
     * marks the question as failed and reopens the comment dialog. The question is looked up by
     * the index viewed at callback time.
     */
    private void onAfterSubmitComment(ApiResponseEvent<String> response) {
        hideProgressDialog();
        Question question = scheduledQuestionsViewModel.getQuestionByIndex(
                scheduledQuestionsViewModel.getQuestionIndexCurrentlyViewed());
        if (question == null || question.getResponse() == null) {
            return;
        }
        // The flag is reset to false on success, so a later dialog shows no error.
        question.setHasFailedSubmitComment(response.getResponse() == null);
        if (response.getResponse() == null) {
            showCommentDialog(question.getCommentLabel());
        }
    }

    private void onPageSelected(int position) {
        // Controls are unlocked first; the auto-save below may lock them again while its request
        // is in flight.
        scheduledSessionViewModel.unlockControls();

        // Auto-saving only applies when leaving a valid index for a different page; the initial
        // call with an equal index skips it.
        if (scheduledQuestionsViewModel.getQuestionIndexCurrentlyViewed() >= 0
                && scheduledQuestionsViewModel.getQuestionIndexCurrentlyViewed() != position) {
            // Animating to another question. Auto-save any changes to the current question
            performTextEntryAutoSubmit();
        }

        // Closes the soft keyboard that a text question may have left open.
        UiUtility.closeKeyboard(parentActivity);

        // The index is updated only after auto-save, because performTextEntryAutoSubmit reads it
        // to find the question being left.
        scheduledQuestionsViewModel.setQuestionIndexCurrentlyViewed(position);

        // Updated button UI state and handlers
        if (position > 0) {
            // Previous appears only from the second page on, so handlePreviousButtonClick never
            // goes below index 0.
            navBarFragment.setPreviousButtonHandler(this::handlePreviousButtonClick);
            navBarFragment.showPreviousButton();
        } else {
            navBarFragment.hidePreviousButton();
        }

        // On every page but the last, Next moves forward. On the last page the same button reads
        // Submit, drops its icon and opens the finish dialog.
        if (position != scheduledQuestionsViewModel.getLastQuestionIndex()) {
            navBarFragment.showNextButton();
            navBarFragment.setNextButtonHandler(this::handleNextButtonClick);
            navBarFragment.updateNextButtonText(getString(R.string.next));
            navBarFragment.showNextButtonIcon();
        } else {
            navBarFragment.showNextButton();
            navBarFragment.setNextButtonHandler(view -> showFinishDialog());
            navBarFragment.updateNextButtonText(getString(R.string.button_submit));
            navBarFragment.hideNextButtonIcon();
        }

        updateProgress(position);
        setCurrentScreen(position);
    }

    /**
     * Only the two submit failure types are acted on here; a null error or any other type is
     * ignored.
     */
    private void handleSessionError(SessionError sessionError) {
        if (sessionError == null) {
            return;
        }

        if (sessionError.getType() == SessionErrorType.FAILED_FINAL_SUBMIT) {
            // Shows the retry dialog and switches the parent from the loading screen, set in
            // submitSession, back to the content.
            showFinishErrorDialog();
            schedulingFragment.showContent();
        } else if (sessionError.getType() == SessionErrorType.FAILED_SUBMIT_ANSWER) {
            Toast.makeText(
                    parentActivity, R.string.error_submitting_answer, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Performs a pseudo auto-save for text entry questions (short answer and numeric).
     * A pending response on one of those question types that has not yet been submitted is
     * submitted (or cleared, if empty) when this is called, e.g. when the user navigates away
     * to a different question or submits the session.
     *
     * @return true if the current question is an unsubmitted text entry question, false
     * otherwise, allowing the calling code to proceed with its planned action.
     */
    private boolean performTextEntryAutoSubmit() {
        // Works on the question at the stored index, so callers must run it before that index
        // changes.
        int currentQuestionIndex = scheduledQuestionsViewModel.getQuestionIndexCurrentlyViewed();
        Question question = scheduledQuestionsViewModel.getQuestions().get(currentQuestionIndex);
        if ((question.getQuestionType() == QuestionType.SHORT_ANSWER
                || question.getQuestionType() == QuestionType.NUMERIC)
                && !question.isSubmittedForTextQuestion()) {
            // Empty pending text clears the saved response on the server instead of sending an
            // empty answer.
            if (question.getPendingText().isEmpty()) {
                // Each branch locks controls before sending; through the lock observer this
                // disables swiping until onAfterTextEntryAutoSubmit unlocks them.
                scheduledSessionViewModel.lockControls();
                scheduledQuestionsViewModel.clearResponse(
                        scheduledSessionViewModel.getSessionId(),
                        question.getId(),
                        this,
                        (response) ->
                                onAfterTextEntryAutoSubmit(response, currentQuestionIndex));
            } else if (question.getQuestionType() == QuestionType.SHORT_ANSWER) {
                scheduledSessionViewModel.lockControls();
                scheduledQuestionsViewModel.submitShortAnswer(
                        scheduledSessionViewModel.getSessionId(),
                        question.getId(),
                        question.getPendingText(),
                        this,
                        (response) ->
                                onAfterTextEntryAutoSubmit(response, currentQuestionIndex));
            } else if (question.getQuestionType() == QuestionType.NUMERIC
                    && !question.getPendingText().equals("-")) {
                scheduledSessionViewModel.lockControls();
                // The pending text is replaced with the formatted number before sending, so the
                // local value matches what goes to the server.
                String formattedNumber = StringUtility.formatNumberString(
                        question.getPendingText());
                question.setPendingText(formattedNumber);
                scheduledQuestionsViewModel.submitNumericResponse(
                        scheduledSessionViewModel.getSessionId(),
                        question.getId(),
                        formattedNumber,
                        this,
                        (response) ->
                                onAfterTextEntryAutoSubmit(response, currentQuestionIndex));
            } else {
                // A lone minus sign is not a number, so nothing is sent.
                return false;
            }
            // True means a request went out; the caller must then wait for the callback.
            return true;
        }
        // Also returned for questions that are not text entry or whose text is already submitted,
        // so the caller goes ahead at once.
        return false;
    }

    private void onAfterTextEntryAutoSubmit(ApiResponseEvent<String> response,
                                            int questionIndex) {
        // Uses the index captured when the request started, because by now the user may have moved
        // to another page.
        Question question = scheduledQuestionsViewModel.getQuestions().get(questionIndex);
        scheduledSessionViewModel.unlockControls();

        if (response.getResponse() != null) {
            // Success. Finalize the response
            question.savePendingResponses();

            if (scheduledSessionViewModel.isSubmittingSession()) {
                // The response has been saved, so the session can now be submitted.
                scheduledSessionViewModel.submitSession(
                        this,
                        this::onSubmitSession);
            }
        } else {
            if (scheduledSessionViewModel.isSubmittingSession()) {
                // Failed to save the previous question response during a final submission.
                // Report it as a failed final submit.
                scheduledSessionViewModel.setSubmittingSession(false);
                // Setting this error reaches handleSessionError through the observer, which shows
                // the retry dialog and the content again.
                SessionError error = new SessionError();
                error.setType(SessionErrorType.FAILED_FINAL_SUBMIT);
                scheduledSessionViewModel.setSessionError(error);
            } else {
                // Failed to save the response. Revert the pending changes and notify the user.
                question.revertPendingResponses();
                Toast.makeText(
                        parentActivity,
                        R.string.error_submitting_previous_answer,
                        Toast.LENGTH_SHORT
                ).show();
            }
        }
        // Refreshes both the saved question's page and the currently viewed page with an UNLOCKED
        // payload; the two differ when the user has already moved on.
        pagerAdapter.notifyItemChanged(
                questionIndex, LockMode.UNLOCKED);
        pagerAdapter.notifyItemChanged(
                scheduledQuestionsViewModel.getQuestionIndexCurrentlyViewed(),
                LockMode.UNLOCKED);
    }

    private void handleNextButtonClick(View buttonView) {
        // Move to the next question
        viewPager.setCurrentItem(
                scheduledQuestionsViewModel.getQuestionIndexCurrentlyViewed() + 1, true);
    }

    private void handlePreviousButtonClick(View buttonView) {
        // Move to the previous question
        viewPager.setCurrentItem(
                scheduledQuestionsViewModel.getQuestionIndexCurrentlyViewed() - 1, true);
    }

    private void submitSession() {
        // The loading screen stays up until onSubmitSession shows the success page or a
        // FAILED_FINAL_SUBMIT error brings the content back.
        schedulingFragment.showLoadingScreen();

        // Reset any previous session error from being able to submit the session
        scheduledSessionViewModel.setSessionError(null);

        // If this is an open-ended question, it may have a pending value to save. Make sure we
        // finalize the pending update before we submit the session; in that case the session
        // is submitted within onAfterTextEntryAutoSubmit when the async request is complete.
        scheduledSessionViewModel.setSubmittingSession(true);
        // A true result means a save request is in flight and its callback will submit the
        // session; otherwise submit right away.
        if (!performTextEntryAutoSubmit()) {
            scheduledSessionViewModel.submitSession(
                    this,
                    this::onSubmitSession);
        }
    }

    private void showFinishDialog(String title, String message, String confirmButton) {
        // Both finish dialogs use SUBMIT_SESSION_DIALOG_TAG, so their confirm buttons lead to the
        // same submitSession call.
        CancelConfirmDialogFragment dialog  = CancelConfirmDialogFragment.newInstance(
                title, message, confirmButton, getString(android.R.string.cancel));
        dialog.setCancelable(false);
        dialog.show(childFragmentManager.get(), SUBMIT_SESSION_DIALOG_TAG);
    }

    private void onSubmitSession(ApiResponseEvent<String> event) {
        // Clears the submitting flag whatever the outcome, so a later auto-save does not chain
        // another submit.
        scheduledSessionViewModel.setSubmittingSession(false);
        SessionError newError = null;

        if (event.getResponse() == null) {
            // A null response is treated as failure; an error whose type cannot be parsed falls
            // back to FAILED_FINAL_SUBMIT, which shows the retry dialog.
            newError = SchedulingEndpoints.parseSessionError(TAG, event.getHttpException());
            if (newError.getType() == null) {
                newError.setType(SessionErrorType.FAILED_FINAL_SUBMIT);
            }
        }
        // On success this stores null, clearing any previous error; the value also reaches
        // handleSessionError through the observer.
        scheduledSessionViewModel.setSessionError(newError);

        // On success the question list is hidden and the session is marked submitted before the
        // success page appears and the progress bar is hidden.
        if (newError == null) {
            navigationViewModel.setIsQuestionListVisible(false);
            scheduledSessionViewModel.setSessionSubmitted(true);
            schedulingFragment.showSuccessPage();
            sessionProgressBar.hide();
        }
    }

    /**
     * Show the dialog to confirm submission of the scheduled session.
     */
    private void showFinishDialog() {
        showFinishDialog(getString(R.string.are_you_sure_header),
                getString(R.string.dialog_message_finish_confirmation),
                getString(R.string.button_submit));
    }

    private void showFinishErrorDialog() {
        showFinishDialog(getString(R.string.failed_to_submit_header),
                getString(R.string.dialog_message_failed_submitting_scheduled_session),
                getString(R.string.retry));
    }

    private void handleLockMode(LockMode lockMode) {
        // A null lock mode leaves swiping unchanged but is still passed to the adapter as the
        // payload.
        if (lockMode != null) {
            // Only allow swiping to another page while the controls are unlocked
            viewPager.setUserInputEnabled(lockMode == LockMode.UNLOCKED);
        }

        // The adapter can be null while the lock observer fires before onActivityCreated has built
        // it, or after the early return for an empty list.
        if (pagerAdapter != null) {
            pagerAdapter.notifyItemChanged(
                    scheduledQuestionsViewModel.getQuestionIndexCurrentlyViewed(), lockMode);
        }
    }

    private void updateProgress(int position) {
        // The text is one-based; for example, position 2 of 5 questions shows 3 and 5.
        int max = scheduledQuestionsViewModel.getQuestions().size();
        Question currentQuestion = scheduledQuestionsViewModel.getQuestionByIndex(position);
        if (currentQuestion != null) {
            sessionProgressBar.setText(getString(
                    R.string.progress_number_of_number,
                    String.valueOf(position + 1),
                    String.valueOf(max)));
            sessionProgressBar.setProgress(position + 1);
            // Anonymous questions get a clickable icon that explains anonymity; for other
            // questions the icon is cleared with zero resources and no listener.
            if (currentQuestion.getIsAnonymous()) {
                sessionProgressBar.setLeftIcon(R.drawable.ic_anonymous,
                        R.color.text_color_standard,
                        R.string.anonymous,
                        this::onClickAnonymous);
            } else {
                sessionProgressBar.setLeftIcon(0, 0, 0, null);
            }
        }
    }

    private void onClickAnonymous(View v) {
        // Shown through the outer fragment manager with no tag, so it never reaches this
        // fragment's tag-based dialog callbacks.
        CancelConfirmDialogFragment
                .newInstance(getString(R.string.anonymous),
                        getString(R.string.anonymous_question_description_text),
                        getString(android.R.string.ok),
                        "")
                .show(fragmentManager.get());
    }

    private void setCurrentScreen(int position) {
        Question currentQuestion =
                scheduledQuestionsViewModel.getQuestionByIndex(position);

        if (currentQuestion != null) {
            // Records an analytics screen name per question type; any type not listed here records
            // nothing.
            switch (currentQuestion.getQuestionType()) {
                case MULTIPLE_CHOICE:
                    MainApplication.setCurrentScreen(parentActivity, "Scheduled Multiple Choice");
                    break;
                case TRUE_FALSE:
                    MainApplication.setCurrentScreen(parentActivity, "Scheduled True False");
                    break;
                case LIKERT_SCALE:
                    MainApplication.setCurrentScreen(parentActivity, "Scheduled Likert Scale");
                    break;
                case SHORT_ANSWER:
                    MainApplication.setCurrentScreen(parentActivity, "Scheduled Short Answer");
                    break;
                case NUMERIC:
                    MainApplication.setCurrentScreen(parentActivity, "Scheduled Numeric");
                    break;
                case HOT_SPOT:
                    MainApplication.setCurrentScreen(parentActivity, "Scheduled Hot Spot");
                    break;
                case INFO_SLIDE:
                    MainApplication.setCurrentScreen(parentActivity, "Scheduled Info Slide");
                default:
                    break;
            }
        }
    }
}
