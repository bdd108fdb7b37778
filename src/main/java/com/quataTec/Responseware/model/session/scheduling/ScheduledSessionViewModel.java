/*
 * Holds the state of one scheduled session for the screens that run it: the session info fetched
 * from the server, the participant's name and email, two submission flags, an observable error and
 * an observable control lock. loadSessionInfo starts a fresh join request and fetches the session
 * info, and the caller must store the result with setSessionInfo before calling joinSession,
 * loadQuestions or submitSession, because each of them reads the session id from it. Each network
 * call goes to its own loader, which reports to the given observer for the given lifecycle owner.
 * Locking goes through a Handler, so controls show a pending state before they become locked.
 */
package com.quataTec.Responseware.model.session.scheduling;

import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.api.loaders.scheduling.GetQuestionsResponseLoader;
import com.quataTec.Responseware.api.loaders.scheduling.GetSessionInfoResponseLoader;
import com.quataTec.Responseware.api.loaders.scheduling.JoinSessionResponseLoader;
import com.quataTec.Responseware.api.loaders.scheduling.SubmitSessionResponseLoader;
import com.quataTec.Responseware.entities.session.LockMode;
import com.quataTec.Responseware.entities.session.PromptMode;
import com.quataTec.Responseware.entities.session.scheduling.GetQuestionsResponse;
import com.quataTec.Responseware.entities.session.scheduling.GetSessionInfoResponse;
import com.quataTec.Responseware.entities.session.scheduling.JoinSessionRequest;
import com.quataTec.Responseware.entities.session.scheduling.SessionError;
import com.quataTec.Responseware.model.BaseViewModel;
import com.quataTec.Responseware.model.session.UserInformationViewModel;

import java.util.UUID;

/**
 * The name and email prompts come from the server's session info, while the typed values live in
 * the join request. The user id prompt is always hidden, so its value is always empty.
 */
public class ScheduledSessionViewModel extends BaseViewModel implements UserInformationViewModel {
    private GetSessionInfoResponseLoader getSessionInfoResponseLoader = new GetSessionInfoResponseLoader();
    private JoinSessionResponseLoader joinSessionResponseLoader = new JoinSessionResponseLoader();
    private GetQuestionsResponseLoader getQuestionsResponseLoader = new GetQuestionsResponseLoader();
    private SubmitSessionResponseLoader submitSessionResponseLoader = new SubmitSessionResponseLoader();
    private GetSessionInfoResponse sessionInfo;
    /**
     * Collects the name and email the participant types in. loadSessionInfo replaces it, so values
     * typed for an earlier session are not sent when joining another.
     */
    private JoinSessionRequest joinSessionRequest = new JoinSessionRequest();
    private boolean isSessionSubmitted = false;
    private boolean isSubmittingSession = false;
    private MutableLiveData<SessionError> sessionError = new MutableLiveData<>();
    private MutableLiveData<LockMode> lockMode = new MutableLiveData<>(LockMode.UNLOCKED);
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds this
     * view model; the delayed lock runs on that thread.
     */
    private Handler handler = new Handler();

    public UUID getSessionId() {
        // Throws a NullPointerException if setSessionInfo has not stored a response yet. All three
        // network calls below depend on this value.
        return getSessionInfo().getId();
    }

    @Override
    public PromptMode getFirstNamePrompt() {
        return getSessionInfo().getFirstNamePrompt();
    }

    @Override
    public PromptMode getLastNamePrompt() {
        return getSessionInfo().getLastNamePrompt();
    }

    @Override
    public PromptMode getEmailPrompt() {
        return getSessionInfo().getEmailPrompt();
    }

    @Override
    public PromptMode getUserIdPrompt() {
        return PromptMode.HIDDEN;
    }

    @Override
    public String getFirstName() {
        return joinSessionRequest.getFirstName();
    }

    @Override
    public String getLastName() {
        return joinSessionRequest.getLastName();
    }

    @Override
    public String getEmail() {
        return joinSessionRequest.getEmail();
    }

    @Override
    public String getUserId() {
        return ""; // this field will always be hidden
    }

    @Override
    public void setFirstName(String firstName) {
        this.joinSessionRequest.setFirstName(firstName);
    }

    @Override
    public void setLastName(String lastName) {
        this.joinSessionRequest.setLastName(lastName);
    }

    @Override
    public void setEmail(String email) {
        this.joinSessionRequest.setEmail(email);
    }

    @Override
    public void setUserId(String userId) {
        // will not be set
    }

    public GetSessionInfoResponse getSessionInfo() {
        return this.sessionInfo;
    }

    /**
     * Tags crash reports with the session id so a crash can be matched to its session. Passing
     * null clears the stored info but leaves the last key in the crash reports.
     */
    public void setSessionInfo(GetSessionInfoResponse sessionInfo) {
        if (sessionInfo != null) {
            FirebaseCrashlytics crash = FirebaseCrashlytics.getInstance();
            crash.setCustomKey("session_id", sessionInfo.getId().toString());
        }
        this.sessionInfo = sessionInfo;
    }

    public boolean isSubmittingSession() {
        return this.isSubmittingSession;
    }

    public void setSubmittingSession(boolean isSubmittingSession) {
        this.isSubmittingSession = isSubmittingSession;
    }

    public boolean isSessionSubmitted() {
        return this.isSessionSubmitted;
    }

    public void setSessionSubmitted(boolean sessionSubmitted) {
        isSessionSubmitted = sessionSubmitted;
    }

    public void observeSessionError(LifecycleOwner lifecycleOwner, Observer<SessionError> observer) {
        safeObserve(sessionError, lifecycleOwner, observer);
    }

    public SessionError getSessionError() {
        // Returns null until an error has been set.
        return sessionError.getValue();
    }

    public void setSessionError(SessionError sessionError) {
        // setValue notifies observers at once and, by the LiveData contract, must be called on the
        // main thread.
        this.sessionError.setValue(sessionError);
    }

    public void observeLockControls(LifecycleOwner lifecycleOwner, Observer<LockMode> observer) {
        safeObserve(lockMode, lifecycleOwner, observer);
    }

    /**
     * Controls show PENDING at once and turn LOCKED 400 ms later, unless unlockControls runs
     * first.
     */
    public void lockControls() {
        setLockMode(LockMode.PENDING);
        handler.postDelayed(() -> setLockMode(LockMode.LOCKED), 400L);
    }

    public void unlockControls() {
        setLockMode(LockMode.UNLOCKED);
        // Drops every callback still queued on this handler, so a LOCKED change scheduled earlier
        // by lockControls cannot overwrite this UNLOCKED state.
        handler.removeCallbacksAndMessages(null);
    }

    public void setLockMode(LockMode lockMode) {
        this.lockMode.setValue(lockMode);
    }

    public void loadSessionInfo(UUID sessionId, LifecycleOwner lifecycleOwner, Observer<ApiResponseEvent<GetSessionInfoResponse>> responseEventObserver) {
        // The new request clears any name or email typed for the previous session.
        joinSessionRequest = new JoinSessionRequest();
        getSessionInfoResponseLoader.setSessionId(sessionId);
        getSessionInfoResponseLoader.load(lifecycleOwner, responseEventObserver);
    }

    public void joinSession(LifecycleOwner lifecycleOwner, Observer<ApiResponseEvent<String>> responseEventObserver) {
        // Sends the name and email collected through the setters, so those should be set before
        // this call.
        joinSessionResponseLoader.setJoinSessionRequest(joinSessionRequest);
        joinSessionResponseLoader.setSessionId(getSessionId());
        joinSessionResponseLoader.load(lifecycleOwner, responseEventObserver);
    }

    public void loadQuestions(LifecycleOwner lifecycleOwner, Observer<ApiResponseEvent<GetQuestionsResponse>> responseEventObserver) {
        getQuestionsResponseLoader.setSessionId(getSessionId());
        getQuestionsResponseLoader.load(lifecycleOwner, responseEventObserver);
    }

    public void submitSession(LifecycleOwner lifecycleOwner, Observer<ApiResponseEvent<String>> responseEventObserver) {
        submitSessionResponseLoader.setSessionId(getSessionId());
        submitSessionResponseLoader.load(lifecycleOwner, responseEventObserver);
    }
}
