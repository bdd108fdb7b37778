/*
 * Drives the screens for one scheduled session whose UUID comes from the arguments. It loads the
 * session info, then chooses sign-in, a join form, a direct join, the question screen or a message
 * screen, and swaps that child fragment into the main container. Results pass through three
 * callbacks in turn, onSessionInfoLoaded, onJoinSession and onQuestionsLoaded, and each stores its
 * result or a parsed SessionError in the activity-scoped view models. Those callbacks only store
 * errors; the error screens come from handleSessionError, which is registered as the session error
 * observer. Because the state lives in the view models, loadCurrentView can rebuild the right
 * screen when the fragment is re-created, without a new request.
 */
package com.quataTec.Responseware.fragment.session.scheduling;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.entities.SessionInfoState;
import com.quataTec.Responseware.entities.session.LockMode;
import com.quataTec.Responseware.entities.session.PromptMode;
import com.quataTec.Responseware.entities.session.scheduling.GetQuestionsResponse;
import com.quataTec.Responseware.entities.session.scheduling.GetSessionInfoResponse;
import com.quataTec.Responseware.entities.session.scheduling.ParticipantState;
import com.quataTec.Responseware.entities.session.scheduling.SessionError;
import com.quataTec.Responseware.entities.session.scheduling.SessionErrorType;
import com.quataTec.Responseware.fragment.BaseFragment;
import com.quataTec.Responseware.fragment.MessageScreenFragment;
import com.quataTec.Responseware.fragment.NavItemFragment;
import com.quataTec.Responseware.fragment.SignInFragment;
import com.quataTec.Responseware.fragment.session.FooterNavBarFragment;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.model.account.AccountDataModel;
import com.quataTec.Responseware.model.session.scheduling.ScheduledQuestionsViewModel;
import com.quataTec.Responseware.model.session.scheduling.ScheduledSessionViewModel;
import com.quataTec.Responseware.utility.AnimationUtility;
import com.quataTec.Responseware.utility.DateUtility;
import com.quataTec.Responseware.utility.UiUtility;
import com.quataTec.Responseware.utility.signin.SignInDestination;
import com.quataTec.Responseware.utility.signin.SignInListener;

import java.util.Date;
import java.util.UUID;

public class SchedulingFragment extends BaseFragment implements SignInListener, MessageScreenFragment.MessageScreenCallback, NavItemFragment {

    /**
     * Bundle key for the session UUID; every load and reload reads the id back from the arguments
     * under this key.
     */
    private static final String SESSION_ID = "sessionId";

    /**
     * Paired with schedulingContainer by AnimationUtility: showLoadingScreen brings this view
     * forward while a request runs, and showContent reveals the container once a child fragment is
     * placed.
     */
    private View schedulingLoadingScreen;

    private View schedulingContainer;

    /**
     * Footer navigation taken from the existing child fragments; every message screen hides its
     * next and previous buttons, and it receives lock mode changes.
     */
    private FooterNavBarFragment navBarFragment;

    /**
     * Kept so showSuccessPage can hide Leave after submission; it stays null until
     * onCreateOptionsMenu has run.
     */
    private MenuItem leaveMenuItem;
    private NavigationViewModel navigationViewModel;
    private ScheduledSessionViewModel scheduledSessionViewModel;
    private ScheduledQuestionsViewModel scheduledQuestionsViewModel;

    /**
     * Stores the id in the arguments so it survives re-creation of the fragment; a null id sends
     * loadCurrentView to the generic error screen.
     */
    public static SchedulingFragment newInstance(UUID sessionId) {
        Bundle args = new Bundle();
        args.putSerializable(SESSION_ID, sessionId);

        SchedulingFragment fragment = new SchedulingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getNavItemId() {
        return R.id.schedule;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scheduling, container, false);
        schedulingContainer = view.findViewById(R.id.scheduling_main_container);
        schedulingLoadingScreen = view.findViewById(R.id.scheduling_loading_screen);
        // Looked up by id among the child fragments rather than created here.
        navBarFragment = (FooterNavBarFragment) childFragmentManager.findFragment(R.id.scheduling_footer_nav_bar);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view models are fetched with the parent activity as key, the same way the other
        // scheduling fragments here fetch them, so their state outlives this fragment's views and
        // loadCurrentView can read it back.
        navigationViewModel = MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);
        scheduledSessionViewModel = MainApplication.viewModelFactory.get(ScheduledSessionViewModel.class, parentActivity);
        // A session error set later by a response callback reaches handleSessionError through this
        // observer, which shows the matching message screen.
        scheduledSessionViewModel.observeSessionError(this, this::handleSessionError);
        scheduledSessionViewModel.observeLockControls(this, this::handleLockMode);

        scheduledQuestionsViewModel = MainApplication.viewModelFactory.get(ScheduledQuestionsViewModel.class, parentActivity);

        setHasOptionsMenu(true);

        // If the active session got cleared then remove the join or sign-in fragment that was added to the container for joining the
        // session.
        if (scheduledSessionViewModel.getSessionInfo() == null) {
            Fragment fragment = childFragmentManager.findFragment(R.id.scheduling_main_container);
            if (fragment instanceof ScheduledJoinFragment || fragment instanceof SignInFragment) {
                childFragmentManager.removeFragment(fragment);
            }
        }

        // Runs only after the view models are fetched and any stale join or sign-in child is
        // removed, because it chooses the screen from that state.
        loadCurrentView();
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

        // Any SignInFragment child, including one placed by showSignInFragment, gets this fragment
        // as its listener when it attaches, so its results reach signInSucceeded or signInFailed.
        if (childFragment instanceof SignInFragment) {
            ((SignInFragment) childFragment).setSignInListener(this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.action_menu_scheduling, menu);

        leaveMenuItem = menu.findItem(R.id.action_leave);
        // Leave is hidden after submission; from the success page the message button reaches leave
        // through onMessageScreenCallback instead.
        leaveMenuItem.setVisible(!scheduledSessionViewModel.isSessionSubmitted());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_leave) {
            leave();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void signInSucceeded(SignInDestination signInDestination) {
        // After sign-in the session info is fetched again, so onSessionInfoLoaded checks the
        // participant state anew with the signed-in account.
        scheduledSessionViewModel.loadSessionInfo((UUID) getArguments().getSerializable(SESSION_ID),
                SchedulingFragment.this,
                SchedulingFragment.this::onSessionInfoLoaded);
        UiUtility.closeKeyboard(parentActivity);
    }

    @Override
    public void signInCancelled() {

    }

    @Override
    public void signInFailed() {
        // A failed sign-in puts a fresh sign-in form in the container.
        showSignInFragment();
    }

    public void showLoadingScreen(){
        AnimationUtility.setLoadingTransition(schedulingLoadingScreen, schedulingContainer);
    }

    public void showContent() {
        AnimationUtility.setContentLoadedTransition(schedulingLoadingScreen, schedulingContainer);
    }

    private void showSignInFragment() {
        // The sign-in form targets SCHEDULED_SESSION; its result arrives through the listener set
        // in onAttachFragment.
        SignInFragment signInFragment = SignInFragment.newInstance(SignInDestination.SCHEDULED_SESSION);
        childFragmentManager.replaceFragment(R.id.scheduling_main_container, signInFragment, false);
        showContent();
    }

    private void showScheduledJoinFragment() {
        // Example: first and last name HIDDEN and email in any other mode gives promptsExist true,
        // so a user who is not signed in sees the form; with all three HIDDEN it is false and the
        // join request starts at once.
        boolean promptsExist = scheduledSessionViewModel.getSessionInfo().getFirstNamePrompt() != PromptMode.HIDDEN ||
                scheduledSessionViewModel.getSessionInfo().getLastNamePrompt() != PromptMode.HIDDEN ||
                scheduledSessionViewModel.getSessionInfo().getEmailPrompt() != PromptMode.HIDDEN;
        // The direct path does not call showContent, so the current view stays until onJoinSession
        // and onQuestionsLoaded place the session screen or store an error.
        if (AccountDataModel.isSignedIn || !promptsExist) {
            // If the account is already signed in, or there are no prompts, then no join form is needed and the session
            // is joined directly.
            scheduledSessionViewModel.joinSession(this, this::onJoinSession);
        } else {
            // On this path no request is made; the join itself starts in
            // handleJoiningScheduledSession.
            ScheduledJoinFragment schedulingJoinFragment = new ScheduledJoinFragment();
            childFragmentManager.replaceFragment(R.id.scheduling_main_container, schedulingJoinFragment, false);
            showContent();
        }
    }

    private void showScheduledSessionFragment() {
        // The question list is made available in navigation only when questions are on screen;
        // every message screen turns it off again.
        navigationViewModel.setIsQuestionListVisible(true);

        ScheduledSessionFragment scheduledSessionFragment = new ScheduledSessionFragment();
        childFragmentManager.replaceFragment(R.id.scheduling_main_container, scheduledSessionFragment, false);
        showContent();
    }

    private void reloadSessionInfo() {
        // Error, info and questions are cleared before the request, so loadCurrentView would fetch
        // again if it ran mid-request. The null error passes through the observer, and
        // handleSessionError shows nothing for null. Nothing happens when no session id was given.
        if (getArguments().getSerializable(SESSION_ID) != null) {
            scheduledSessionViewModel.setSessionError(null);
            scheduledSessionViewModel.setSessionInfo(null);
            scheduledQuestionsViewModel.setQuestions(null);

            showLoadingScreen();
            scheduledSessionViewModel.loadSessionInfo((UUID) getArguments().getSerializable(SESSION_ID),
                    SchedulingFragment.this,
                    SchedulingFragment.this::onSessionInfoLoaded);
        }
    }

    @Override
    public void onMessageScreenCallback() {
        // The single message button either leaves, on the success page where it reads Return home,
        // or reloads for the refresh and retry buttons of the not-open and generic error screens.
        if (scheduledSessionViewModel.isSessionSubmitted()) {
            leave();
        } else {
            reloadSessionInfo();
        }
    }

    public void showSuccessPage() {
        // Shared by every submission path: hides the question list, Leave and the footer arrows,
        // then shows the thank-you message whose button leads to leave through
        // onMessageScreenCallback.
        navigationViewModel.setIsQuestionListVisible(false);

        if (leaveMenuItem != null) {
            leaveMenuItem.setVisible(false);
        }

        navBarFragment.hideNextButton();
        navBarFragment.hidePreviousButton();

        MessageScreenFragment messageScreenFragment = MessageScreenFragment.newInstance(getString(R.string.scheduled_session_thank_you_message),
                R.drawable.ic_thank_you_check,
                getString(R.string.return_home),
                0L);
        childFragmentManager.replaceFragment(R.id.scheduling_main_container, messageScreenFragment, false);
        showContent();

        MainApplication.setCurrentScreen(parentActivity, "Scheduling Thank You");
    }

    private void showSessionNotFound() {
        // Shown for a session id the back end reports as not found; it passes null button text and
        // no countdown.
        navigationViewModel.setIsQuestionListVisible(false);

        navBarFragment.hideNextButton();
        navBarFragment.hidePreviousButton();

        MessageScreenFragment messageScreenFragment = MessageScreenFragment.newInstance(getString(R.string.scheduled_session_not_found_message),
                R.drawable.ic_general_error,
                null,
                0L);
        childFragmentManager.replaceFragment(R.id.scheduling_main_container, messageScreenFragment, false);
        showContent();

        MainApplication.setCurrentScreen(parentActivity, "Scheduled Session Not Found");
    }

    private void showSessionNotOpen(long startTime, long endTime) {
        navigationViewModel.setIsQuestionListVisible(false);

        navBarFragment.hideNextButton();
        navBarFragment.hidePreviousButton();

        // The clock is compared with the window in epoch milliseconds, with three outcomes: before
        // the start, after the end, or inside the window, both bounds included.
        long now = System.currentTimeMillis();
        MessageScreenFragment messageScreenFragment = null;
        // Example: a start 30 hours away gives 108000000 ms, above DAY_IN_MILLIS, so the refresh
        // button is shown instead of a countdown.
        if (now < startTime) {
            String timeString = DateUtility.getSimpleDateTimeAsString(new Date(startTime));
            // In milliseconds; 86400000 ms is 24 hours. For example, a
            // start 2 hours away gives 7200000, which is passed as the countdown delay.
            long millisUntilStart = (startTime - now);
            // Within a day of the start a countdown is shown, otherwise a refresh button.
            if (millisUntilStart <= DateUtils.DAY_IN_MILLIS) {
                messageScreenFragment = MessageScreenFragment.newInstance(getString(R.string.scheduled_session_not_open_message_date, timeString),
                        R.drawable.empty_state_icon_waiting,
                        null,
                        millisUntilStart);
            } else {
                messageScreenFragment = MessageScreenFragment.newInstance(getString(R.string.scheduled_session_not_open_message_date, timeString),
                        R.drawable.empty_state_icon_waiting,
                        getString(R.string.refresh),
                        0L);
            }
        } else if (now > endTime) {
            // After the end time the closed message has neither a button nor a countdown.
            messageScreenFragment = MessageScreenFragment.newInstance(getString(R.string.scheduled_session_closed_message),
                    R.drawable.empty_state_icon_waiting,
                    null,
                    0L);
        }


        // Inside the window, which includes now equal to start or end, no fragment is placed and
        // the loading screen stays; each reload ends up back here while the state is still not
        // OPEN, so the 3000 ms retry repeats until the state or the window changes.
        if (messageScreenFragment != null) {
            childFragmentManager.replaceFragment(R.id.scheduling_main_container, messageScreenFragment, false);
            showContent();
        } else {
            // If we get here then the current time lies within the session's time window, so we should reload the session info
            // again in a few seconds.
            new Handler().postDelayed(SchedulingFragment.this::reloadSessionInfo, 3000);
        }

        MainApplication.setCurrentScreen(parentActivity, "Scheduled Session Not Open");
    }

    private void showParticipantNotInRoster() {
        navigationViewModel.setIsQuestionListVisible(false);

        navBarFragment.hideNextButton();
        navBarFragment.hidePreviousButton();

        MessageScreenFragment messageScreenFragment = MessageScreenFragment.newInstance(getString(R.string.participant_not_in_roster_error_message),
                R.drawable.ic_ban,
                null,
                0L);
        childFragmentManager.replaceFragment(R.id.scheduling_main_container, messageScreenFragment, false);
        showContent();

        MainApplication.setCurrentScreen(parentActivity, "Scheduled Session Participant Not In Roster");
    }

    private void showUnknownError() {
        navigationViewModel.setIsQuestionListVisible(false);

        navBarFragment.hideNextButton();
        navBarFragment.hidePreviousButton();

        // The retry button leads to reloadSessionInfo through onMessageScreenCallback, unless the
        // session is already submitted.
        MessageScreenFragment messageScreenFragment = MessageScreenFragment.newInstance(getString(R.string.generic_error_message), R.drawable.ic_general_error, getString(R.string.retry), 0);
        childFragmentManager.replaceFragment(R.id.scheduling_main_container, messageScreenFragment, false);
        showContent();

        MainApplication.setCurrentScreen(parentActivity, "Scheduled Session Error");
    }

    /**
     * Chooses the screen from stored state in priority order: missing id, submitted, stored error,
     * cached questions, cached info, then a fresh load. Cached info is wrapped in a response event
     * with no exception and replayed through onSessionInfoLoaded, so the same branching runs
     * without a request.
     */
    private void loadCurrentView() {
        if (getArguments().getSerializable(SESSION_ID) == null) {
            showUnknownError();
        } else if (scheduledSessionViewModel.isSessionSubmitted()) {
            showSuccessPage();
        } else if (!handleSessionError(scheduledSessionViewModel.getSessionError())) {
            if (scheduledQuestionsViewModel.getQuestions() != null) {
                showScheduledSessionFragment();
            } else if (scheduledSessionViewModel.getSessionInfo() != null) {
                onSessionInfoLoaded(new ApiResponseEvent<>(scheduledSessionViewModel.getSessionInfo(), null));
            } else if (getArguments() != null) {
                showLoadingScreen();
                scheduledSessionViewModel.loadSessionInfo((UUID) getArguments().getSerializable(SESSION_ID),
                        SchedulingFragment.this,
                        SchedulingFragment.this::onSessionInfoLoaded);
            }
        }
    }

    /**
     * Leaving is the activity's back navigation; the Leave action and the success page button both
     * use it.
     */
    private void leave() {
        parentActivity.onBackPressed();
    }


    /**
     * Handles a session error from any response of the back-end.
     *
     * @param error Session error, may be null.
     * @return whether or not the error was handled.
     */
    private boolean handleSessionError(SessionError error) {
        // Returns true only when a listed error type was turned into a screen; null and any
        // unlisted type return false.
        boolean retVal = true;
        if (error != null) {
            switch (error.getType()) {
                case SESSION_NOT_FOUND:
                    showSessionNotFound();
                    break;
                case SESSION_NOT_OPEN:
                    // Uses the window carried by the error, because after a failed info load the
                    // stored session info is null.
                    showSessionNotOpen(error.getStartTime().getTime(), error.getEndTime().getTime());
                    break;
                case PARTICIPANT_ALREADY_SUBMITTED:
                    // Marked submitted before the success page, so that its button then leaves
                    // instead of reloading and a recreated menu hides Leave.
                    scheduledSessionViewModel.setSessionSubmitted(true);
                    showSuccessPage();
                    break;
                case PARTICIPANT_NOT_IN_ROSTER:
                    showParticipantNotInRoster();
                    break;
                case UNKNOWN:
                    showUnknownError();
                    break;
                default:
                    retVal = false;
                    break;
            }
        } else {
            retVal = false;
        }

        return retVal;
    }

    private void onSessionInfoLoaded(ApiResponseEvent<GetSessionInfoResponse> responseEvent) {
        GetSessionInfoResponse response = responseEvent.getResponse();
        SessionError sessionError = null;
        // A missing response means failure: the HTTP exception is parsed into a SessionError, and
        // a missing type becomes UNKNOWN, so the observer still shows the generic error with its
        // retry button.
        if (response == null) {
            sessionError = SchedulingEndpoints.parseSessionError(TAG, responseEvent.getHttpException());
            if (sessionError.getType() == null) {
                sessionError.setType(SessionErrorType.UNKNOWN);
            }
        }

        // A successful response stores a null error, which clears any earlier one; a failure
        // stores null info.
        scheduledSessionViewModel.setSessionInfo(response);
        scheduledSessionViewModel.setSessionError(sessionError);

        if (response != null) {
            // The session name becomes both the title and the home menu item title.
            navigationViewModel.setTitle(response.getName());
            navigationViewModel.setHomeMenuItemTitle(response.getName());

            // Any state other than OPEN goes to the not-open screen using the info's own start and
            // end times.
            if (response.getSessionState() != SessionInfoState.OPEN) {
                showSessionNotOpen(response.getStartTime().getTime(), response.getEndTime().getTime());
            } else {
                if (response.getParticipantState() == ParticipantState.NOT_JOINED) {
                    navigationViewModel.setIsQuestionListVisible(false);

                    // Sign-in is required only when the session demands login and no account is
                    // signed in; otherwise showScheduledJoinFragment chooses between the form and
                    // a direct join.
                    if (response.isRequireParticipantLogin() && !AccountDataModel.isSignedIn) {
                        showSignInFragment();
                    } else {
                        showScheduledJoinFragment();
                    }
                } else if (response.getParticipantState() == ParticipantState.SUBMITTED) {
                    navigationViewModel.setIsQuestionListVisible(false);

                    scheduledSessionViewModel.setSessionSubmitted(true);
                    showSuccessPage();
                } else {
                    // Any participant state other than NOT_JOINED and SUBMITTED goes straight to
                    // loading the questions.
                    scheduledSessionViewModel.loadQuestions(this, this::onQuestionsLoaded);
                }
            }
        }
    }

    private void onJoinSession(ApiResponseEvent<String> responseEvent) {
        SessionError sessionError = null;
        if (responseEvent.getResponse() != null) {
            // On a non-null join response the cookie store is saved to disk, then the questions
            // are requested; on failure the parsed error is stored and the observer shows it.
            MainApplication.getApplication().getCookieStore().saveCurrentCookiesToDisk();
            scheduledSessionViewModel.loadQuestions(this, this::onQuestionsLoaded);
        } else {
            sessionError = SchedulingEndpoints.parseSessionError(TAG, responseEvent.getHttpException());
            if (sessionError.getType() == null) {
                sessionError.setType(SessionErrorType.UNKNOWN);
            }
        }

        scheduledSessionViewModel.setSessionError(sessionError);
    }

    private void onQuestionsLoaded(ApiResponseEvent<GetQuestionsResponse> responseEvent) {
        GetQuestionsResponse response = responseEvent.getResponse();
        SessionError sessionError = null;
        if (response != null) {
            // The questions are stored before handleRecovery runs and before the session fragment
            // is created; the cached list also lets loadCurrentView go straight to the session
            // screen later.
            scheduledQuestionsViewModel.setQuestions(response.getQuestions());
            scheduledQuestionsViewModel.handleRecovery();
            showScheduledSessionFragment();
        } else {
            sessionError = SchedulingEndpoints.parseSessionError(TAG, responseEvent.getHttpException());
            if (sessionError.getType() == null) {
                sessionError.setType(SessionErrorType.UNKNOWN);
            }
        }

        scheduledSessionViewModel.setSessionError(sessionError);
    }

    /**
     * Starts the join from the loading screen with the next button hidden; the result takes the
     * same onJoinSession path as the direct join in showScheduledJoinFragment.
     */
    public void handleJoiningScheduledSession() {
        showLoadingScreen();
        navBarFragment.hideNextButton();
        scheduledSessionViewModel.joinSession(this, this::onJoinSession);
    }

    private void handleLockMode(LockMode lockMode) {
        // Lock mode changes are ignored when no footer bar was found.
        if (navBarFragment != null) {
            navBarFragment.handleLockMode(lockMode);
        }
    }
}
