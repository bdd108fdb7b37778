/*
 * Hosts the student screen that leads into a live polling session. A student fragment sits in the
 * main container, and sign-in or user-information fragments are swapped in over it. The join
 * endpoint is called, and on success the polling activity starts; on failure an error dialog is
 * chosen by HTTP status and precondition type. Launch extras are read once in onCreate and then
 * acted on and cleared in onStart. A session-closed reason arriving through onNewIntent picks
 * which dialog to show. A view model holds the session id, join request, device id and a joining
 * flag, and observing that flag drives the loading transition. A local broadcast receiver, active
 * between onPostResume and onPause, signs out on an unauthorized action unless the student or user
 * information fragment is showing.
 */
package com.quataTec.Responseware.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.analytics.EventName;
import com.quataTec.Responseware.analytics.EventParameter;
import com.quataTec.Responseware.api.endpoints.StudentPollingEndpoints;
import com.quataTec.Responseware.api.errors.precondition.PreCondition;
import com.quataTec.Responseware.api.http.HttpException;
import com.quataTec.Responseware.api.http.HttpListener;
import com.quataTec.Responseware.dialogfragment.CancelConfirmDialogFragment;
import com.quataTec.Responseware.entities.session.polling.SessionClosedReason;
import com.quataTec.Responseware.entities.session.polling.join.JoinSessionResponse;
import com.quataTec.Responseware.fragment.SignInFragment;
import com.quataTec.Responseware.fragment.session.StudentFragment;
import com.quataTec.Responseware.fragment.session.UserInformationFragment;
import com.quataTec.Responseware.model.session.PersonaViewModel;
import com.quataTec.Responseware.utility.AnimationUtility;
import com.quataTec.Responseware.utility.JsonUtility;
import com.quataTec.Responseware.utility.Loggable;
import com.quataTec.Responseware.utility.SimpleDataUtility;
import com.quataTec.Responseware.utility.UiUtility;
import com.quataTec.Responseware.utility.signin.SignInDestination;
import com.quataTec.Responseware.utility.signin.SignInListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.UUID;

/**
 * Activity for polling that involves leveraging NavigationActivity
 */
public class PersonaActivity extends NavigationActivity implements
        SignInListener,
        CancelConfirmDialogFragment.CancelConfirmDialogCallback {

    /**
     * Holds the join state: session id, join request, device id, user id, session info and the
     * joining flag. It is fetched through ViewModelProviders in onCreate, so it survives
     * configuration changes while the fields below do not.
     */
    private PersonaViewModel personaViewModel;

    /**
     * Tags tell the CancelConfirmDialogFragment callbacks which dialog fired. Only the rate-now
     * and presenter-ended tags get any handling, in onConfirmDialog; the other tags just name the
     * dialog.
     */
    private static final String UNKNOWN_MESSAGE_DIALOG_TAG = "unknownMessageDialog";
    private static final String SESSION_CLOSED_DIALOG_TAG = "sessionClosedDialog";
    private static final String RATE_NOW_DIALOG_TAG = "rateNowDialog";
    private static final String SESSION_CLOSED_PRESENTER_ENDED_DIALOG_TAG = "sessionClosedPresenterEndedDialog";
    private static final String SESSION_ERROR_DIALOG_TAG = "sessionErrorDialog";

    /**
     * Extra keys written by the createIntent factories and read back in onCreate and onNewIntent.
     */
    private static final String AUTO_JOIN_ID = "autoJoinId";
    private static final String NEED_ATTENDANCE_CHECK_IN = "needAttendanceCheckIn";
    private static final String IS_LOCATION_BASED = "isLocationBased";
    private static final String COURSE_ID = "courseId";
    private static final String SESSION_CLOSED_REASON = "sessionClosedReason";

    /**
     * Both are built once in onCreate. The receiver is registered in onPostResume and unregistered
     * in onPause.
     */
    private BroadcastReceiver broadcastReceiver;
    private IntentFilter intentFilter;

    /**
     * Copied from the launch intent only on a fresh create, not on a restore from saved state.
     * onStart consumes autoJoinId and needAttendanceCheckIn and resets them, so a later start does
     * not repeat the join or the attendance dialog.
     */
    private String autoJoinId;
    private boolean needAttendanceCheckIn;
    private boolean isLocationBased;
    private UUID courseId;

    /**
     * This Intent can be used for launching the polling activity when a session has just been closed.
     *
     * @param context      the context that will be used to launch this activity.
     * @param reasonClosed the reason for the session ending.
     * @return the PersonaActivity Intent.
     */
    public static Intent createIntent(Context context, SessionClosedReason reasonClosed) {
        // Clears any activities above an existing instance of this activity in the task. The
        // reason extra is read only in onNewIntent; onCreate never looks at it.
        Intent sessionClosedIntent = new Intent(context, PersonaActivity.class);
        sessionClosedIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sessionClosedIntent.putExtra(SESSION_CLOSED_REASON, reasonClosed);

        return sessionClosedIntent;
    }

    /**
     * This Intent can be used when launching the polling activity to immediately join a session.
     *
     * @param context     the context that will be used to launch this activity.
     * @param autoJoinId the value that will be used to join a session.
     * @return the PersonaActivity Intent.
     */
    public static Intent createIntent(Context context, String autoJoinId) {
        // Stored in the field in onCreate; onStart dispatches it to the view model as an auto-join
        // event if it is non-empty.
        Intent autoJoinIntent = new Intent(context, PersonaActivity.class);
        autoJoinIntent.putExtra(AUTO_JOIN_ID, autoJoinId);
        return autoJoinIntent;
    }

    /**
     * Course launch: onCreate copies the three extras, and onStart opens the attendance dialog
     * with courseId and isLocationBased when the check-in flag is true.
     */
    public static Intent createIntent(Context context, UUID courseId, boolean isLocationBased, boolean needAttendanceCheckIn) {
        Intent intent = new Intent(context, PersonaActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(IS_LOCATION_BASED, isLocationBased);
        intent.putExtra(NEED_ATTENDANCE_CHECK_IN, needAttendanceCheckIn);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        personaViewModel = ViewModelProviders.of(this).get(PersonaViewModel.class);

        // Each change of the joining flag swaps between the loading screen and the main container;
        // see handleIsJoining.
        personaViewModel.observeIsJoiningSession(this, this::handleIsJoining);

        // On a restore, the fragment back stack comes back with the activity, so the launch intent
        // is not reread and no student fragment is added again.
        if (savedInstanceState != null) {
            // Drop sign-in or user information screens restored without session info
            if (personaViewModel.getSessionInfo() == null &&
                    (getCurrentFragment() instanceof UserInformationFragment || getCurrentFragment() instanceof SignInFragment)) {
                // These two screens depend on session info in the view model. When that info is
                // null, a restored sign-in or user-information screen is popped so the fragment
                // beneath shows instead.
                fragmentManager.get().popBackStackImmediate();
            }
        } else {
            // Handle autoJoinId and needAttendanceCheckIn
            Intent intent = getIntent();
            if (intent != null) {
                this.autoJoinId = intent.getStringExtra(AUTO_JOIN_ID);
                this.needAttendanceCheckIn = (intent
                        .getBooleanExtra(NEED_ATTENDANCE_CHECK_IN,
                                false));
                this.isLocationBased = (intent.getBooleanExtra(IS_LOCATION_BASED,
                        false));
                this.courseId = (UUID) intent.getSerializableExtra(COURSE_ID);
                // Writes false back into the intent and stores it with setIntent, so a later
                // getIntent read does not see the check-in request again. The field copied above
                // still carries the request to onStart.
                intent.putExtra(NEED_ATTENDANCE_CHECK_IN, false);
                setIntent(intent);
            }
            // On a fresh create the back stack is empty, so this adds a new student fragment to
            // the main container.
            showStudentFragment();
        }

        // Among these drawer items only home stays visible, and it is marked checked; the other
        // items are hidden for this activity.
        navigationMenu.findItem(R.id.home).setVisible(true);
        checkMenuItemById(R.id.home);
        navigationMenu.findItem(R.id.presentation).setVisible(false);
        navigationMenu.findItem(R.id.test).setVisible(false);
        navigationMenu.findItem(R.id.information).setVisible(false);
        navigationMenu.findItem(R.id.messaging).setVisible(false);
        navigationMenu.findItem(R.id.question_list).setVisible(false);

        // Only creates the receiver and filter here; registration waits for onPostResume.
        setBroadcastReceiver();
        setIntentFilter();
    }


    @Override
    public void onStart() {
        super.onStart();

        // While the base activity signs in automatically, the loading screen covers the content;
        // handleAccountData switches it back once account data arrives.
        if (isPerformingAutomaticSignIn) {
            AnimationUtility.setLoadingTransition(loadingScreen, mainContainer);
        }

        // A null or empty id skips auto-join. The id is nulled after dispatch, so returning to
        // this activity and getting another onStart does not join a second time.
        if (autoJoinId != null && !autoJoinId.isEmpty()) {
            personaViewModel.dispatchAutoJoinEvent(autoJoinId);
            autoJoinId = null;
        }

        // The flag is reset before starting the dialog activity. Coming back from it triggers
        // onStart again, and without the reset the dialog would reopen each time.
        if (needAttendanceCheckIn) {
            needAttendanceCheckIn = false;
            startActivity(AttendanceDialogActivity.createIntent(this, courseId, isLocationBased));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any pending auto-join id from the launch is dropped once a new intent arrives.
        autoJoinId = null;

        SessionClosedReason reasonClosed = null;
        // getExtras is null when the intent carries no extras. In that case reasonClosed stays
        // null and no dialog is shown.
        if (intent.getExtras() != null) {
            reasonClosed = (SessionClosedReason) intent.getExtras().get(SESSION_CLOSED_REASON);
        }

        if (reasonClosed != null) {
            // UNKNOWN gets the generic message dialog, which also clears the joining flag, and
            // returns before the non-cancelable closed dialog is built.
            if (reasonClosed == SessionClosedReason.UNKNOWN) {
                showUnknownMessageDialog();
                return;
            }

            CancelConfirmDialogFragment sessionClosedDialogFragment;
            // Each reason picks its title and message, with an OK button and no second button. Any
            // other value, including PRESENTER_ENDED_SESSION, falls through to the
            // presenter-closed message.
            if (reasonClosed == SessionClosedReason.PRESENTER_DISCONNECTED) {
                sessionClosedDialogFragment = CancelConfirmDialogFragment.newInstance(getString(R.string.dialog_title_session_closed),
                        getString(R.string.dialog_message_session_closed_orphaned), getString(android.R.string.ok), null);
            } else if (reasonClosed == SessionClosedReason.SERVER_SHUTTING_DOWN) {
                sessionClosedDialogFragment = CancelConfirmDialogFragment.newInstance(getString(R.string.dialog_title_session_closed),
                        getString(R.string.dialog_message_session_closed_server_shutdown), getString(android.R.string.ok), null);
            } else if (reasonClosed == SessionClosedReason.WEBSOCKET_DISCONNECTED) {
                sessionClosedDialogFragment = CancelConfirmDialogFragment.newInstance(getString(R.string.dialog_title_session_closed),
                        getString(R.string.websocket_disconnected), getString(android.R.string.ok), null);
            } else if (reasonClosed == SessionClosedReason.NEW_CLIENT_CONNECTION) {
                sessionClosedDialogFragment = CancelConfirmDialogFragment.newInstance(getString(R.string.dialog_title_new_connection_detected),
                        getString(R.string.dialog_message_new_connection_detected), getString(android.R.string.ok), null);
            } else {
                sessionClosedDialogFragment = CancelConfirmDialogFragment.newInstance(getString(R.string.dialog_title_session_closed),
                        getString(R.string.dialog_message_session_closed_presenter), getString(android.R.string.ok), null);
            }

            // Non-cancelable, so the user must press OK; that press is what routes the
            // presenter-ended tag into onConfirmDialog.
            sessionClosedDialogFragment.setCancelable(false);
            // Presenter-ended gets its own tag so that confirming it chains into
            // onEndSessionSuccess and the rate prompt; all other reasons share the plain closed
            // tag.
            if (reasonClosed.equals(SessionClosedReason.PRESENTER_ENDED_SESSION)) {
                sessionClosedDialogFragment.show(fragmentManager.get(), SESSION_CLOSED_PRESENTER_ENDED_DIALOG_TAG);
            } else {
                sessionClosedDialogFragment.show(fragmentManager.get(), SESSION_CLOSED_DIALOG_TAG);
            }
        }
    }

    /**
     * Shows the rate prompt until the user has once gone to the review screen, at most once per 14
     * days. For example, with a last prompt at time T, ending a session at T plus 10 days shows
     * nothing; at T plus 15 days the prompt shows and T is replaced with the current time. A
     * stored time of 0 means the user was never prompted, so the prompt always shows.
     */
    private void onEndSessionSuccess(DialogInterface dialog, int id) {
        if (!SimpleDataUtility.getHasGoneToReviewApp()) {
            long currentTime = System.currentTimeMillis();
            long timeLastPrompted = SimpleDataUtility.getTimeLastPromptedToReview();

            if (timeLastPrompted == 0 || currentTime - timeLastPrompted > DateUtils.DAY_IN_MILLIS * 14) {

                CancelConfirmDialogFragment.newInstance(getString(R.string.enoying_turningpoint_header),
                        getString(R.string.enjoying_turningpoint_message),
                        getString(R.string.rate),
                        getString(R.string.not_now))
                        .show(fragmentManager.get(), RATE_NOW_DIALOG_TAG);

                // The time is saved when the prompt is shown, whatever button is pressed, so
                // choosing not now also starts a new 14-day window.
                SimpleDataUtility.setTimeLastPromptedToReview(currentTime);

            }
        }

    }

    @Override
    public void onPause() {
        // Paired with registration in onPostResume, so token-expiry broadcasts are handled only
        // while this activity is in the foreground.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
        super.onPause();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Every sign-in fragment attached here, including one restored from saved state, gets this
        // activity as its listener, so signInSucceeded and signInFailed land below.
        if (fragment instanceof SignInFragment) {
            SignInFragment signInFragment = (SignInFragment) fragment;
            signInFragment.setSignInListener(PersonaActivity.this);
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        if (broadcastReceiver != null && intentFilter != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    @Override
    public void onConfirmDialog(String tag) {
        // Confirming the rate prompt sets the has-gone-to-review flag, which stops
        // onEndSessionSuccess from prompting again. Confirming the presenter-ended dialog leads
        // into the rate prompt. Confirming any other tag does nothing.
        if (tag.equals(RATE_NOW_DIALOG_TAG)) {
            SimpleDataUtility.setHasGoneToReviewApp(true);
            startActivity(OpenPlayStoreActivity.createIntent(this));
        } else if (tag.equals(SESSION_CLOSED_PRESENTER_ENDED_DIALOG_TAG)) {
            onEndSessionSuccess(null, 0);
        }
    }

    @Override
    public void onCancelDialog(String tag) {
        // Do nothing for cancelling the reason for session closed
    }

    @Override
    public void onDismissDialog(String tag) {
        // Do nothing for dismissing the reason for session closed
    }

    @Override
    public void onNeutralDialog(String tag) {
        // Do nothing for rate now neutral button
    }


    @Override
    public View onCreateDialogView(String tag, LayoutInflater inflater) {
        return null;
    }

    @Override
    public void signInSucceeded(SignInDestination signInDestination) {
        // Before routing, the home item is checked and sign-out is enabled, whatever the
        // destination.
        checkHomeMenuItem();
        enableSignOut();
        // SESSION calls joinSession with the session id and request already in the view model.
        // USER_INFORMATION resets to the student fragment and then pushes the user information
        // screen. PERSONA only returns to the student fragment.
        switch (signInDestination) {
            case SESSION:
                joinSession();
                break;
            case USER_INFORMATION:
                showStudentFragment();
                openUserInformation();
                break;
            case PERSONA:
                showStudentFragment();
                break;
            default:
                break;
        }

        // Closes the keyboard for every destination, including the default case.
        UiUtility.closeKeyboard(this);
    }

    @Override
    public void signInCancelled() {
    }

    @Override
    public void signInFailed() {
        // Returns to home. If a sign-in fragment still fills the main container, it is popped off
        // through its own fragment manager.
        checkHomeMenuItem();
        openHome();

        Fragment signInFragment = fragmentManager.findFragment(R.id.main_container);
        if (signInFragment instanceof SignInFragment) {
            signInFragment.getFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Shared by the 404 status and the DOJO_SESSION precondition. Shows a non-cancelable error and
     * drops the user information screen if it is on top.
     */
    public void handleSessionNotFound() {
        showSessionErrorDialog(getString(R.string.dialog_title_invalid_session_session_error), getString(R.string.dialog_message_invalid_session_session_error));
        if (isShowingUserInformationFragment()) {
            fragmentManager.get().popBackStackImmediate();
        }
    }

    public void openUserInformation() {
        UserInformationFragment userInformationFragment = new UserInformationFragment();
        // Passes true, as openSignIn does. handleSessionNotFound and onCreate later pop this
        // screen with popBackStackImmediate.
        fragmentManager.replaceFragment(R.id.main_container, userInformationFragment, true);
    }

    public void openSignIn(SignInDestination signInDestination) {
        // The guard keeps a second sign-in fragment from stacking on the first. The joining flag
        // is cleared first so the loading screen gives way to the sign-in form.
        if (!(getCurrentFragment() instanceof SignInFragment)) {
            personaViewModel.setIsJoiningSession(false);
            SignInFragment signInFragment = SignInFragment.newInstance(signInDestination);
            fragmentManager.replaceFragment(R.id.main_container, signInFragment, true);
        }
    }

    public void signOut(boolean navigateToLaunchActivity) {
        // The loading screen covers the content while account data unloads, and the callback
        // restores it and re-enables sign-in. With true, used by the menu, the launch activity is
        // brought forward and this activity finishes; with false, used on token expiry, the user
        // stays here.
        AnimationUtility.setLoadingTransition(loadingScreen, mainContainer);
        accountDataLoader.unload(this, response -> {
            AnimationUtility.setContentLoadedTransition(loadingScreen, mainContainer);
            enableSignIn();

            if (navigateToLaunchActivity) {
                Intent intent = LaunchActivity.createIntent(PersonaActivity.this, false);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            }
        });
    }

    public boolean isShowingUserInformationFragment() {
        Fragment fragment = fragmentManager.findFragment(R.id.main_container);
        return fragment instanceof UserInformationFragment;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The base class handles the item first and its result is returned unchanged. Sign-in
        // opened from the menu uses PERSONA, so success lands back on the student fragment.
        boolean handled = super.onNavigationItemSelected(menuItem);
        switch (menuItem.getItemId()) {
            case R.id.sign_in:
                openSignIn(SignInDestination.PERSONA);
                break;
            case R.id.sign_out:
                signOut(true);
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * Sends the session id and join request held by the view model. Success records the device id
     * and starts the polling activity; failure clears the joining flag, pops all back-stack
     * entries and shows a dialog chosen by status.
     */
    public void joinSession() {
        try {
            StudentPollingEndpoints.joinSession(
                    personaViewModel.getSessionId(),
                    personaViewModel.getJoinSessionRequest(),
                    TAG,
                    new HttpListener<JoinSessionResponse>() {
                        @Override
                        public void onSuccess(JoinSessionResponse value) {
                            openHome();
                            // Must come before startSessionActivity, which reads getDeviceId into
                            // the polling intent.
                            personaViewModel.setDeviceId(value.getDeviceId());
                            startSessionActivity();

                            // Cookies from the join response are written to disk only after a
                            // successful join.
                            MainApplication.getApplication().getCookieStore()
                                    .saveCurrentCookiesToDisk();
                        }

                        @Override
                        public void onError(HttpException throwable) {
                            // The flag is cleared first on every error path, so the loading screen
                            // never stays up behind the dialog.
                            personaViewModel.setIsJoiningSession(false);
                            fragmentManager.popAllBackStack();

                            int statusCode = throwable.getStatusCode();
                            // 404 means session not found. 412 means the error body is parsed as a
                            // PreCondition and its type picks the dialog. Every other status shows
                            // the unknown message.
                            switch (statusCode) {
                                case HttpURLConnection.HTTP_NOT_FOUND:
                                    handleSessionNotFound();
                                    break;
                                case HttpURLConnection.HTTP_PRECON_FAILED:
                                    try {
                                        PreCondition preCondition = JsonUtility
                                                .convertToObject(throwable.getErrorJson(),
                                                        PreCondition.class);
                                        // DOJO_SESSION is handled the same as not found. Any type
                                        // not listed shows no dialog but is still recorded below.
                                        switch (preCondition.getType()) {
                                            case PARTICIPANT_ALREADY_IN_SESSION:
                                                showSessionErrorDialog(getString(R.string.dialog_title_access_denied_session_error),
                                                        getString(R.string.dialog_message_participant_already_in_session_session_error));
                                                break;
                                            case SESSION_FULL:
                                                showSessionErrorDialog(getString(R.string.dialog_title_session_full_session_error),
                                                        getString(R.string.dialog_message_session_full_session_error));
                                                break;
                                            case PARTICIPANT_NOT_LICENSED:
                                                showSessionErrorDialog(getString(R.string.dialog_title_license_required_session_error),
                                                        getString(R.string.dialog_message_license_required_session_error));
                                                break;
                                            case PARTICIPANT_NOT_IN_ROSTER:
                                                showSessionErrorDialog(getString(R.string.dialog_title_access_denied_session_error),
                                                        getString(R.string.participant_not_in_roster_error_message));
                                                break;
                                            case DOJO_SESSION:
                                                handleSessionNotFound();
                                                break;
                                            default:
                                                break;
                                        }


                                        // An analytics event with the precondition type name is
                                        // logged for every parsed precondition, including types
                                        // that showed no dialog.
                                        Bundle bundle = new Bundle();
                                        bundle.putString(EventParameter.TYPE_NAME.toString(),
                                                preCondition.getType().name());

                                        MainApplication.logAnalyticsEvent(EventName.JOIN_LIVE_POLLING_FAILURE, bundle);
                                    } catch (IOException e) {
                                        // An error body that cannot be parsed falls back to the
                                        // unknown message and logs the exception. No analytics
                                        // event is sent in this case.
                                        CancelConfirmDialogFragment.newInstance(getString(R.string.dialog_title_unknown_message),
                                                getString(R.string.dialog_message_unknown_message), getString(android.R.string.ok), null)
                                                .show(fragmentManager.get(), UNKNOWN_MESSAGE_DIALOG_TAG);
                                        Loggable.logException(TAG, e);
                                    }
                                    break;
                                default:
                                    CancelConfirmDialogFragment.newInstance(getString(R.string.dialog_title_unknown_message),
                                            getString(R.string.dialog_message_unknown_message), getString(android.R.string.ok), null)
                                            .show(fragmentManager.get(), UNKNOWN_MESSAGE_DIALOG_TAG);
                            }
                        }
                    });
        } catch (JsonProcessingException e) {
            // The joining flag is cleared here directly, as onError does for HTTP failures, so the
            // loading screen ends.
            personaViewModel.setIsJoiningSession(false);
            CancelConfirmDialogFragment.newInstance(getString(R.string.dialog_title_unknown_message),
                    getString(R.string.dialog_message_unknown_message), getString(android.R.string.ok), null)
                    .show(fragmentManager.get(), UNKNOWN_MESSAGE_DIALOG_TAG);
            Loggable.logException(TAG, e);
        }
    }

    private void handleIsJoining(Boolean isJoining) {
        // Reads the flag back from the view model instead of the observed argument. True shows the
        // loading screen; false shows the content.
        if (personaViewModel.getIsJoiningSession()) {
            AnimationUtility.setLoadingTransition(loadingScreen, mainContainer);
        } else {
            AnimationUtility.setContentLoadedTransition(loadingScreen, mainContainer);
        }

    }

    private boolean isShowingStudentFragment() {
        Fragment fragment = fragmentManager.findFragment(R.id.main_container);
        return (fragment instanceof StudentFragment);
    }

    private void showUnknownMessageDialog() {
        // Clears the joining flag so the loading screen does not stay up behind the dialog.
        personaViewModel.setIsJoiningSession(false);

        CancelConfirmDialogFragment cancelConfirmDialogFragment = CancelConfirmDialogFragment.newInstance(getString(R.string.dialog_title_unknown_message),
                getString(R.string.dialog_message_unknown_message), getString(android.R.string.ok), null);

        cancelConfirmDialogFragment.show(fragmentManager.get(), UNKNOWN_MESSAGE_DIALOG_TAG);

    }

    private void onTokenExpired() {
        // Signs out, without leaving this activity, only when neither the user information nor the
        // student fragment fills the container, for example while sign-in is showing.
        if (!isShowingUserInformationFragment() && !isShowingStudentFragment()) {
            signOut(false);
        }
    }

    public void showStudentFragment() {
        // If the student fragment already shows, only its LMS warning is refreshed. Otherwise
        // every back-stack entry is popped, for example a user information screen pushed over the
        // student fragment, so whatever lies beneath shows again. A new student fragment is added
        // only when the back stack is already empty.
        if (isShowingStudentFragment()) {
            StudentFragment studentFragment = (StudentFragment) fragmentManager.findFragment(R.id.main_container);
            studentFragment.checkLmsWarning();
        } else {
            // pop any fragments on backstack
            if (fragmentManager.get().getBackStackEntryCount() > 0) {
                while (fragmentManager.get().getBackStackEntryCount() > 0) {
                    fragmentManager.get().popBackStackImmediate();
                }
            } else {

                StudentFragment studentFragment = new StudentFragment();

                fragmentManager.addFragment(R.id.main_container, studentFragment, false);
            }
        }

    }

    /**
     * Every session error shares one tag and is non-cancelable, and confirming it has no effect in
     * onConfirmDialog.
     */
    private void showSessionErrorDialog(String title, String message) {
        CancelConfirmDialogFragment cancelConfirmDialogFragment = CancelConfirmDialogFragment.newInstance(title, message,
                getString(android.R.string.ok), null);
        cancelConfirmDialogFragment.setCancelable(false);
        cancelConfirmDialogFragment.show(fragmentManager.get(), SESSION_ERROR_DIALOG_TAG);
    }

    private void setBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the unauthorized action is acted on; intents with no action or any other
                // action are ignored.
                if (intent != null && intent.getAction() != null) {
                    switch (intent.getAction()) {
                        case "com.quataTec.Responseware.BroadCastActions.HTTP_UNAUTHORIZED":
                            onTokenExpired();
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    private void setIntentFilter() {
        intentFilter = new IntentFilter();
        // Must match the action string in the receiver's switch, or onTokenExpired is never
        // reached.
        intentFilter.addAction("com.quataTec.Responseware.BroadCastActions.HTTP_UNAUTHORIZED");
    }

    private void startSessionActivity() {
        // Clears the joining flag before leaving. Session info must be non-null here, because its
        // messaging mode is read for the polling intent.
        personaViewModel.setIsJoiningSession(false);
        startActivity(PollingActivity.createIntent(PersonaActivity.this, personaViewModel.getSessionId(),
                personaViewModel.getDeviceId(), personaViewModel.getUserId(),
                personaViewModel.getSessionInfo().getMessagingMode()));
    }

    @Override
    protected void handleAccountData() {
        // After the base class loads account data, a showing student fragment refreshes its LMS
        // warning and welcome text. The transition then ends the loading screen started in onStart
        // during automatic sign-in.
        super.handleAccountData();
        Fragment fragment = getCurrentFragment();

        if (fragment instanceof StudentFragment) {
            StudentFragment studentFragment = (StudentFragment) fragment;
            studentFragment.checkLmsWarning();
            studentFragment.setWelcomeTextIfAvailable();
        }

        AnimationUtility.setContentLoadedTransition(loadingScreen, mainContainer);
    }
}
