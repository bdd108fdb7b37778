/*
 * Holds the state used while joining a session: the session and device ids, the fetched session
 * info, the join request being filled in, and the supported application version. It meets the
 * user-information contract by reading prompt modes from the session info and reading or writing
 * field values on the join request, so both objects must be set before those methods run. Fetching
 * session info and the supported version is delegated to loaders that report to an observer the
 * caller supplies. Joining progress and auto-join requests are published as observable values.
 */
package com.quataTec.Responseware.model.session;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quataTec.Responseware.SingleLiveEvent;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.api.loaders.GetSupportedVersionResponseLoader;
import com.quataTec.Responseware.api.loaders.session.GetSessionInfoResponseLoader;
import com.quataTec.Responseware.entities.ApplicationVersion;
import com.quataTec.Responseware.entities.session.PromptMode;
import com.quataTec.Responseware.entities.session.polling.info.SessionInfoResponse;
import com.quataTec.Responseware.entities.session.polling.join.JoinSessionRequest;
import com.quataTec.Responseware.model.BaseViewModel;

public class PersonaViewModel extends BaseViewModel implements UserInformationViewModel {

    private String sessionId;
    private String deviceId;

    private SessionInfoResponse sessionInfoResponse;
    private JoinSessionRequest joinSessionRequest;

    private ApplicationVersion applicationVersion;

    /**
     * One instance of each loader is reused across calls, and loadSessionInfo overwrites the
     * session id on it each time.
     */
    private GetSessionInfoResponseLoader getSessionInfoResponseLoader = new GetSessionInfoResponseLoader();
    private GetSupportedVersionResponseLoader getSupportedVersionResponseLoader = new GetSupportedVersionResponseLoader();

    /**
     * Holds no value until setIsJoiningSession is first called, and getIsJoiningSession treats
     * that state as false.
     */
    private MutableLiveData<Boolean> isJoiningSession = new MutableLiveData<>();

    /**
     * Carries the session id passed to dispatchAutoJoinEvent to observers registered through
     * observeAutoJoinEvent.
     */
    private SingleLiveEvent<String> autoJoinEvent = new SingleLiveEvent<>();

    public PersonaViewModel() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void observeIsJoiningSession(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        safeObserve(isJoiningSession, lifecycleOwner, observer);
    }

    public void setIsJoiningSession(boolean joiningSession) {
        // LiveData.setValue must be called on the main thread, or it throws.
        isJoiningSession.setValue(joiningSession);
    }

    public boolean getIsJoiningSession() {
        // Unboxing a null Boolean would throw, so a missing value maps to false.
        if (isJoiningSession.getValue() != null) return isJoiningSession.getValue();
        return false;
    }

    public SessionInfoResponse getSessionInfo() {
        return sessionInfoResponse;
    }

    public void setSessionInfo(SessionInfoResponse sessionInfoResponse) {
        this.sessionInfoResponse = sessionInfoResponse;
    }

    //region application version

    public ApplicationVersion getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(ApplicationVersion applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    //endregion

    //region user info
    //Prompts come from the session info, values are kept in the join request
    public JoinSessionRequest getJoinSessionRequest() {
        return joinSessionRequest;
    }

    public void setJoinSessionRequest(JoinSessionRequest joinSessionRequest) {
        this.joinSessionRequest = joinSessionRequest;
    }

    /**
     * The prompt getters dereference sessionInfoResponse, so they throw a NullPointerException
     * until setSessionInfo has been given a non-null value.
     */
    @Override
    public PromptMode getFirstNamePrompt() {
        return getSessionInfo().getFirstName();
    }
    @Override
    public PromptMode getLastNamePrompt() {
        return getSessionInfo().getLastName();
    }
    @Override
    public PromptMode getEmailPrompt() {
        return getSessionInfo().getEmail();
    }
    @Override
    public PromptMode getUserIdPrompt() {
        return getSessionInfo().getUserId();
    }

    /**
     * The value getters and setters work directly on joinSessionRequest, which must be set first.
     * Changes land in that same request object rather than in a copy.
     */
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
        return joinSessionRequest.getUserId();
    }

    @Override
    public void setFirstName(String firstName) {
        joinSessionRequest.setFirstName(firstName);
    }
    @Override
    public void setLastName(String lastName) {
        joinSessionRequest.setLastName(lastName);
    }
    @Override
    public void setEmail(String email) {
        joinSessionRequest.setEmail(email);
    }
    @Override
    public void setUserId(String userId) {
        joinSessionRequest.setUserId(userId);
    }

    //endregion

    //region Load loaders

    public void loadSupportedVersion(LifecycleOwner lifecycleOwner, Observer<ApiResponseEvent<ApplicationVersion>> observer) {
        getSupportedVersionResponseLoader.load(lifecycleOwner, observer);
    }

    public void loadSessionInfo(String sessionId, LifecycleOwner lifecycleOwner, Observer<ApiResponseEvent<SessionInfoResponse>> observer) {
        // The id comes from the argument, not from the sessionId field, so the loader's id and
        // getSessionId can differ.
        getSessionInfoResponseLoader.setSessionId(sessionId);
        getSessionInfoResponseLoader.load(lifecycleOwner, observer);
    }

    //endregion

    //region Events

    public void dispatchAutoJoinEvent(String sessionId) {
        // Like every setValue call, this must run on the main thread.
        autoJoinEvent.setValue(sessionId);
    }

    public void observeAutoJoinEvent(LifecycleOwner lifecycleOwner, Observer<String> observer) {
        safeObserve(autoJoinEvent, lifecycleOwner, observer);
    }

    //endregion
}
