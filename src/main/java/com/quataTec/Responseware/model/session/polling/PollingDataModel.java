/*
 * Shared holder for the state of a live polling session: identifiers, the current session state
 * and messaging mode, the chat message list with an unread count, the lock state of the controls,
 * and a set of observable events. Producers call the set and dispatch methods, and screens
 * subscribe through the observe methods, each of which goes through safeObserve. Setting the
 * session id or state also records it as a crash-report key. Locking the controls is a two-step
 * timed sequence run by a Handler, and each call to loadContent fetches a question's content
 * through its own loader.
 */
package com.quataTec.Responseware.model.session.polling;

import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quataTec.Responseware.SingleLiveEvent;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.api.loaders.session.GetContentResponseLoader;
import com.quataTec.Responseware.entities.messaging.ChatMessage;
import com.quataTec.Responseware.entities.session.LockMode;
import com.quataTec.Responseware.entities.session.polling.ContentStatus;
import com.quataTec.Responseware.entities.session.polling.SessionClosedReason;
import com.quataTec.Responseware.entities.session.polling.info.MessagingMode;
import com.quataTec.Responseware.entities.session.polling.question.Content;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;
import com.quataTec.Responseware.model.BaseSingleton;

import java.util.ArrayList;

public class PollingDataModel extends BaseSingleton {

    private String sessionId;
    private String userId;
    private String deviceId;

    private BundleMessageType sessionState;
    private MessagingMode messagingMode;

    private ArrayList<ChatMessage> sessionMessages = new ArrayList<>();
    private int unreadMessagesCount = 0;

    private boolean promptPollingOpen = false;

    private String waitingMessage;

    private MutableLiveData<LockMode> lockMode = new MutableLiveData<>();

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so that
     * thread must have a looper, and the delayed lock posts run on it.
     */
    private Handler handler = new Handler();

    private boolean hasStateChanged = false;

    private SingleLiveEvent<Boolean> showStateChangeEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> resetSessionEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<SessionClosedReason> sessionClosedEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Integer> showSnackBarEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> messageAddedEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> messagesClearedEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<String> testAlertEvent = new SingleLiveEvent<>();
    /**
     * Declared as MutableLiveData but built as a SingleLiveEvent, so at runtime it is the same
     * class as the other events.
     */
    private MutableLiveData<Boolean> allowFeedback = new SingleLiveEvent<>();
    private SingleLiveEvent<ContentStatus> contentStatusEvent = new SingleLiveEvent<>();

    /**
     * Set at construction rather than on the first message, so until setTimeLastMessageReceived
     * runs, elapsed time is measured from creation.
     */
    private long timeLastMessageReceived = System.currentTimeMillis();

    public PollingDataModel() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        // The id is recorded as a crash-report key before it is stored, so reports carry the
        // latest id.
        FirebaseCrashlytics.getInstance().setCustomKey("session_id", sessionId);
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public BundleMessageType getSessionState() {
        return sessionState;
    }

    public MessagingMode getMessagingMode() {
        return messagingMode;
    }

    public void setMessagingMode(MessagingMode messagingMode) {
        this.messagingMode = messagingMode;
    }

    public void setSessionState(BundleMessageType sessionState) {
        // toString() is called on the argument, so passing null throws before the state changes.
        FirebaseCrashlytics.getInstance().setCustomKey("session_state", sessionState.toString());
        this.sessionState = sessionState;
    }

    public boolean isPresentationMode() {
        // The state stays null until setSessionState is first called, and that counts as not being
        // in presentation mode.
        if (sessionState == null) return false;

        // Only these four states count as presentation. For example, REVIEW returns true and any
        // other value returns false.
        return this.sessionState == BundleMessageType.WAITING ||
                this.sessionState == BundleMessageType.POLLING_CLOSED ||
                this.sessionState == BundleMessageType.PRESENTATION_POLLING ||
                this.sessionState == BundleMessageType.REVIEW;
    }

    /**
     * This returns the live list, not a copy, so adding through it does not fire
     * messageAddedEvent.
     */
    public ArrayList<ChatMessage> getSessionMessages() {
        return sessionMessages;
    }

    public int getUnreadMessagesCount() {
        return unreadMessagesCount;
    }

    public void setUnreadMessagesCount(int unreadMessagesCount) {
        this.unreadMessagesCount = unreadMessagesCount;
    }

    public void incrementUnreadMessagesCount() {
        // No upper bound or automatic reset; callers reset the count with setUnreadMessagesCount.
        unreadMessagesCount ++;
    }

    public String getWaitingMessage() {
        return waitingMessage;
    }

    public void setWaitingMessage(String waitingMessage) {
        this.waitingMessage = waitingMessage;
    }

    public boolean isPromptPollingOpen() {
        return promptPollingOpen;
    }

    public void setPromptPollingOpen(boolean promptPollingOpen) {
        this.promptPollingOpen = promptPollingOpen;
    }

    public boolean getHasStateChanged() {
        return hasStateChanged;
    }

    public void setHasStateChanged(boolean hasStateChanged) {
        this.hasStateChanged = hasStateChanged;
    }

    public void lockControls() {
        // The mode goes to PENDING at once and to LOCKED 400 ms later. For example, a lock at t=0
        // reads PENDING, then LOCKED at t=400, unless unlockControls runs first. Calling this
        // twice posts two delayed locks.
        setLockMode(LockMode.PENDING);
        handler.postDelayed(() -> setLockMode(LockMode.LOCKED), 400);
    }
    public void unlockControls() {
        setLockMode(LockMode.UNLOCKED);
        // Clearing callbacks after setting UNLOCKED cancels a pending LOCKED post, so a quick
        // unlock is not overturned 400 ms later. The null token removes every callback and message
        // on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    public LockMode getLockMode() {
        // Null until a lock mode is first set.
        return lockMode.getValue();
    }

    public void setLockMode(LockMode lockMode) {
        this.lockMode.setValue(lockMode);
    }

    public void observeLockControls(LifecycleOwner lifecycleOwner, Observer<LockMode> observer) {
        safeObserve(lockMode, lifecycleOwner, observer);
    }

    public long getTimeLastMessageReceived() {
        return timeLastMessageReceived;
    }

    public void setTimeLastMessageReceived(long timeLastMessageReceived) {
        this.timeLastMessageReceived = timeLastMessageReceived;
    }

    //region Events

    public void dispatchShowStateChangeEvent() {
        showStateChangeEvent.setValue(true);
    }

    public void observeShowStateChangeEvent(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        safeObserve(showStateChangeEvent, lifecycleOwner, observer);
    }

    public void dispatchResetSessionEvent() {
        resetSessionEvent.setValue(true);
    }

    public void observeResetSessionEvent(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        safeObserve(resetSessionEvent, lifecycleOwner, observer);
    }

    public void dispatchSessionClosedEvent(SessionClosedReason sessionClosedReason) {
        sessionClosedEvent.setValue(sessionClosedReason);
    }

    public void observeSessionClosedEvent(LifecycleOwner lifecycleOwner, Observer<SessionClosedReason> observer) {
        safeObserve(sessionClosedEvent, lifecycleOwner, observer);
    }

    public boolean hasPendingSessionClosedEvent() {
        // True once a reason has been dispatched, for as long as the event still holds a non-null
        // value.
        return this.sessionClosedEvent.getValue() != null;
    }

    public void dispatchShowSnackBarEvent(Integer secondsUntilReconnect) {
        // Passes the seconds until reconnect to the snack-bar observers.
        showSnackBarEvent.setValue(secondsUntilReconnect);
    }

    public void observeShowSnackBarEvent(LifecycleOwner lifecycleOwner, Observer<Integer> observer) {
        safeObserve(showSnackBarEvent, lifecycleOwner, observer);
    }

    public void dispatchTestAlertEvent(String message) {
        testAlertEvent.setValue(message);
    }

    public void observeTestAlertEvent(LifecycleOwner lifecycleOwner, Observer<String> observer) {
        safeObserve(testAlertEvent, lifecycleOwner, observer);
    }

    //endregion

    //region Message helpers

    public ChatMessage getLastSessionMessage() {
        // An empty list gives lastIndex -1, so null is returned instead of an index exception. For
        // example, with 3 messages, index 2 is returned.
        int lastIndex = sessionMessages.size() - 1;
        if (lastIndex >= 0) return sessionMessages.get(lastIndex);
        return null;
    }

    public void addSessionMessage(ChatMessage chatMessage) {
        // The message is added before the signal fires, so observers that read the list see it.
        // The event carries only true, not the message itself.
        sessionMessages.add(chatMessage);
        messageAddedEvent.setValue(true);
    }

    public void clearMessages() {
        sessionMessages.clear();
        // The list is emptied before the signal fires, so observers see it empty.
        messagesClearedEvent.setValue(true);
    }

    public void observeMessageAdded(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        safeObserve(messageAddedEvent, lifecycleOwner, observer);
    }

    public void observeMessagesClearedEvent(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        safeObserve(messagesClearedEvent, lifecycleOwner, observer);
    }

    public void setAllowFeedback(boolean allowFeedback) {
        this.allowFeedback.setValue(allowFeedback);
    }

    public void observeAllowFeedbackChange(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        safeObserve(allowFeedback, lifecycleOwner, observer);
    }

    public void dispatchContentStatusEvent(ContentStatus contentStatus) {
        this.contentStatusEvent.setValue(contentStatus);
    }

    public void observeContentStatusEvent(LifecycleOwner lifecycleOwner, Observer<ContentStatus> observer) {
        safeObserve(contentStatusEvent, lifecycleOwner, observer);
    }

    //endregion

    public void loadContent(String questionId, LifecycleOwner lifecycleOwner, Observer<ApiResponseEvent<Content>> observer) {
        // Each call gets its own loader, so loads for different questions never overwrite each
        // other's question id.
        GetContentResponseLoader loader = new GetContentResponseLoader();
        loader.setQuestionId(questionId);
        loader.load(lifecycleOwner, observer);
    }
}
