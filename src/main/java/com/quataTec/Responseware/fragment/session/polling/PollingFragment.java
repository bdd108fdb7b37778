/*
 * Hosts the polling session's main area by swapping one child fragment in polling_container to
 * match the session state held in PollingDataModel, and drives the final submit of a self-paced
 * test through SelfPacedDataModel. showStateFragment maps each state to a waiting, page or test
 * screen; it runs from onActivityCreated on first creation and is public so other code can call it
 * again. submitFinalTest, onFinalSubmit and showRetryDialog form a retry loop: a progress spinner
 * opens on the first attempt, each failure increments the model's retry count and resubmits, and
 * at FINAL_SUBMIT_MAX_ATTEMPTS a retry dialog replaces the spinner. The options menu lets the user
 * leave the session through the host PollingActivity.
 */
package com.quataTec.Responseware.fragment.session.polling;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.activity.PollingActivity;
import com.quataTec.Responseware.api.endpoints.StudentPollingEndpoints;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.dialogfragment.CancelConfirmDialogFragment;
import com.quataTec.Responseware.entities.session.polling.test.TestReceived;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.model.session.polling.PollingDataModel;
import com.quataTec.Responseware.model.session.polling.SelfPacedDataModel;

import java.net.HttpURLConnection;

/**
 * This fragment is for holding information about polling of the polling session.
 */
public class PollingFragment extends BaseFragment implements CancelConfirmDialogFragment.CancelConfirmDialogCallback {

    /**
     * Identifies the spinner dialog in showProgressDialog, hideProgressDialog and
     * onCreateDialogView, so all three must use the same tag.
     */
    private static final String PROGRESS_SPINNER_DIALOG_TAG = "progressSpinnerDialog";
    public static final String RETRY_SUBMIT_DIALOG_TAG = "retrySubmitDialogTag";

    private PollingDataModel pollingDataModel;
    private SelfPacedDataModel selfPacedDataModel;

    public PollingFragment() {
        // Empty constructor
    }

    public static PollingFragment newInstance() {
        return new PollingFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pollingDataModel = MainApplication.singletonFactory.get(PollingDataModel.class);
        selfPacedDataModel = MainApplication.singletonFactory.get(SelfPacedDataModel.class);
        // Only on a fresh start; after recreation the child fragment manager restores the previous
        // child, so it is not replaced here.
        if (savedInstanceState == null) {
            showStateFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(
        LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Needed so onCreateOptionsMenu is called and the leave action appears.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_polling, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.action_menu_leave, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        // The superclass result is returned unchanged, even when the leave item was handled here.
        boolean value = super.onOptionsItemSelected(menuItem);

        switch (menuItem.getItemId()) {
            case R.id.action_leave:
                // The cast assumes this fragment is always hosted by PollingActivity.
                PollingActivity activity = (PollingActivity) parentActivity;
                activity.showLeaveSessionDialog();
                break;
        }

        return value;
    }

    @Override
    public View onCreateDialogView(String dialogTag, LayoutInflater inflater) {
        // Only the spinner dialog gets a custom layout; every other tag gets null.
        if (dialogTag.equals(PROGRESS_SPINNER_DIALOG_TAG)) {
            return inflater.inflate(R.layout.progress_dialog, null);
        }
        // Other dialogs use no custom view
        return null;
    }

    @Override
    public void onConfirmDialog(String tag) {
        // Only a confirmation tagged "submitTestDialog" starts the final submit; other
        // confirmations are ignored.
        if (tag.equals("submitTestDialog")) {
            submitFinalTest();
        }
    }

    @Override
    public void onCancelDialog(String tag) {
        //Do nothing
    }

    /**
     * Displays the waiting fragment and reports the current screen.
     */
    private void showWaitingFragment() {
        // Add pre-polling fragment
        WaitingFragment waitingFragment = WaitingFragment.newInstance(pollingDataModel.getWaitingMessage());
        childFragmentManager.replaceFragment(R.id.polling_container, waitingFragment, false);

        // The reported screen name depends on whether the session is in presentation mode or
        // self-paced.
        if (pollingDataModel.isPresentationMode()) {
            MainApplication.setCurrentScreen(parentActivity, "Live Waiting/Not Open");

        } else {
            MainApplication.setCurrentScreen(parentActivity, "Self Paced Waiting");
        }
    }

    private void showPresentationFragment() {
        // Add presentation fragment
        PollingPageFragment presentationFragment = PollingPageFragment.newInstance();
        // Presentation and review use the same page fragment class; only the session state that
        // leads here differs.
        childFragmentManager.replaceFragment(R.id.polling_container, presentationFragment, false);
    }

    private void showReviewFragment() {
        // Add review fragment
        PollingPageFragment reviewFragment = PollingPageFragment.newInstance();
        childFragmentManager.replaceFragment(R.id.polling_container, reviewFragment, false);
    }

    private void showTestFragment() {
        // Add test fragment
        TestFragment testFragment = TestFragment.newInstance();
        childFragmentManager.replaceFragment(R.id.polling_container, testFragment, false);
    }

    /**
     * Displays the appropriate fragment for the given session status in the ui.
     */
    public void showStateFragment() {

        // A null state changes nothing, and the polling-open prompt flag is left as it is.
        if (pollingDataModel.getSessionState() != null) {

            switch (pollingDataModel.getSessionState()) {
                case WAITING:
                case POLLING_CLOSED:
                    showWaitingFragment();
                    break;
                case PRESENTATION_POLLING:
                    showPresentationFragment();
                    break;
                case REVIEW:
                    showReviewFragment();
                    break;
                case SELF_PACED_PREP:
                case SELF_PACED_TEST:
                    showWaitingFragment();
                    break;
                case SELF_PACED_POLLING:
                    // The test is shown only while an assigned test still awaits final submission;
                    // otherwise the waiting screen is shown.
                    if (!selfPacedDataModel.isFinalSubmit() && selfPacedDataModel.getAssignedTest() != null) {
                        showTestFragment();
                    } else {
                        showWaitingFragment();
                    }
                    break;
                case SELF_PACED_FINISHED:
                    // Close any dialogs the test fragment has open.
                    Fragment presentingFragment = childFragmentManager.findFragment(R.id.polling_container);
                    if (presentingFragment instanceof TestFragment) {
                        ((TestFragment) presentingFragment).dismissDialogs();
                    }

                    // Submit the test if it hasn't been finally submitted yet.
                    if (!selfPacedDataModel.isFinalSubmit() && selfPacedDataModel.getAssignedTest() != null) {
                        submitFinalTest();
                    }

                    showWaitingFragment();
                    break;
            }
            // Cleared after any state has been shown.
            pollingDataModel.setPromptPollingOpen(false);
        }
    }

    public void submitFinalTest() {
        // The spinner opens only on the first attempt; retries reuse it. If the limit were 3,
        // counts 0, 1 and 2 submit, and count 3 shows the retry dialog.
        if (selfPacedDataModel.getRetryCount() == 0) {
            showProgressDialog();
        }
        if (selfPacedDataModel.getRetryCount() < StudentPollingEndpoints.FINAL_SUBMIT_MAX_ATTEMPTS) {
            selfPacedDataModel.submitSelfPacedResponsesFinal(parentActivity, this::onFinalSubmit);
        } else {
            showRetryDialog();
        }
    }

    private void onFinalSubmit(ApiResponseEvent<TestReceived> responseEvent) {
        // A non-null response means success: the queue is cleared, the test is marked final, the
        // count is reset, and the end message appears on the waiting screen via showStateFragment.
        TestReceived testReceived = responseEvent.getResponse();
        if (testReceived != null) {
            selfPacedDataModel.clearResponseQueue();
            selfPacedDataModel.setFinalSubmit(true);
            selfPacedDataModel.setRetryCount(0);
            hideProgressDialog();
            pollingDataModel.setWaitingMessage(testReceived.getEndMessage());
            showStateFragment();
        } else if (responseEvent.getHttpException() != null && responseEvent.getHttpException().getStatusCode() == HttpURLConnection.HTTP_PRECON_FAILED) {
            // A 412 precondition failure stops retrying: the count is reset and the spinner
            // closed, but the test is not marked final.
            selfPacedDataModel.setRetryCount(0);
            hideProgressDialog();
        } else {
            // Any other failure, including one with no HTTP exception, counts as an attempt and
            // resubmits at once.
            selfPacedDataModel.incrementRetryCount();
            submitFinalTest();
        }
    }

    private void showProgressDialog() {
        CancelConfirmDialogFragment dialogFragment = CancelConfirmDialogFragment
            .newInstance(null, null, null, null);
        // Not cancelable, so the user cannot close the spinner while a submit is in progress.
        dialogFragment.setCancelable(false);
        dialogFragment.show(childFragmentManager.get(), PROGRESS_SPINNER_DIALOG_TAG);
    }

    private void hideProgressDialog() {
        CancelConfirmDialogFragment.dismiss(childFragmentManager.get(), PROGRESS_SPINNER_DIALOG_TAG);
    }

    private void showRetryDialog() {
        // Resetting the count lets a later submitFinalTest start again from zero with a new
        // spinner.
        selfPacedDataModel.setRetryCount(0);
        hideProgressDialog();
        CancelConfirmDialogFragment.newInstance(
                getString(R.string.dialog_title_submit_test_network_failure),
                getString(R.string.retry_submit_test_message),
                getString(R.string.retry),
                getString(android.R.string.cancel)).show(fragmentManager.get(), RETRY_SUBMIT_DIALOG_TAG);
    }

    /**
     * No neutral action exists for this fragment's dialogs.
     */
    @Override
    public void onNeutralDialog(String tag) {

    }

    /**
     * Dismissal needs no handling here.
     */
    @Override
    public void onDismissDialog(String tag) {

    }
}
