package com.quataTec.Responseware.service;

import android.content.Context;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.api.endpoints.StudentPollingEndpoints;
import com.quataTec.Responseware.api.http.HttpException;
import com.quataTec.Responseware.api.http.HttpListener;
import com.quataTec.Responseware.entities.messaging.MessagingType;
import com.quataTec.Responseware.entities.messaging.ParticipantMessage;
import com.quataTec.Responseware.entities.messaging.PresenterPrivateMessage;
import com.quataTec.Responseware.entities.messaging.PresenterSessionMessage;
import com.quataTec.Responseware.entities.session.polling.SessionClosedReason;
import com.quataTec.Responseware.entities.session.polling.question.QuestionContainer;
import com.quataTec.Responseware.entities.session.polling.responses.Responses;
import com.quataTec.Responseware.entities.session.polling.review.ReviewQuestionContainer;
import com.quataTec.Responseware.entities.session.polling.state.StateMessage;
import com.quataTec.Responseware.entities.session.polling.test.SelfPacedFullTest;
import com.quataTec.Responseware.entities.session.polling.test.SelfPacedTest;
import com.quataTec.Responseware.entities.websocket.SessionClosed;
import com.quataTec.Responseware.entities.websocket.message.SocketBundleMessage;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;
import com.quataTec.Responseware.entities.websocket.polling.state.Waiting;
import com.quataTec.Responseware.entities.websocket.polling.state.presentation.PollingClosed;
import com.quataTec.Responseware.entities.websocket.polling.state.presentation.PresentationPolling;
import com.quataTec.Responseware.entities.websocket.polling.state.review.ReviewCorrectAnswer;
import com.quataTec.Responseware.entities.websocket.polling.state.review.ReviewResults;
import com.quataTec.Responseware.entities.websocket.polling.state.selfpaced.SelfPacedFinished;
import com.quataTec.Responseware.entities.websocket.polling.state.selfpaced.SelfPacedPolling;
import com.quataTec.Responseware.entities.websocket.polling.state.selfpaced.SelfPacedPrep;
import com.quataTec.Responseware.entities.websocket.polling.state.selfpaced.SelfPacedTestMessage;
import com.quataTec.Responseware.entities.websocket.polling.state.selfpaced.TestAlert;
import com.quataTec.Responseware.model.session.polling.PollingDataModel;
import com.quataTec.Responseware.model.session.polling.PresentationDataModel;
import com.quataTec.Responseware.model.session.polling.SelfPacedDataModel;
import com.quataTec.Responseware.utility.MessagingUtility;

/**
 * Translates WebSocketService callbacks into updates on the shared polling, presentation and
 * self-paced data models. Bundle handlers only set flags and state; the screen is switched once
 * per bundle in handleBundleEnd.
 */
public class WebSocketServiceCallback implements WebSocketService.ServiceCallback{

    private final String TAG = getClass().getSimpleName();
    private Context context;
    private PollingDataModel pollingDataModel;
    private PresentationDataModel presentationDataModel;
    private SelfPacedDataModel selfPacedDataModel;

    /**
     * The three models come from the application's singleton factory, so this callback writes to
     * the same instances the screens read.
     */
    public WebSocketServiceCallback(Context _context){

        this.context = _context;

        pollingDataModel = MainApplication.singletonFactory.get(PollingDataModel.class);

        presentationDataModel = MainApplication.singletonFactory.get(PresentationDataModel.class);

        selfPacedDataModel = MainApplication.singletonFactory.get(SelfPacedDataModel.class);
    }

    @Override
    public void handleSocketOpen() {
        // Responses queued while the socket was down are submitted first, before the state screen
        // is redrawn.
        if(selfPacedDataModel.hasResponseQueued()){
            selfPacedDataModel.dispatchSubmitSelfPacedResponsesEvent();
        }
        // A null argument to the snack bar event is passed on reconnect, in contrast to the
        // countdown value passed on failure and tick.
        pollingDataModel.dispatchShowSnackBarEvent(null);
        // The state screen is redrawn on every open, whether or not a bundle changed the state.
        pollingDataModel.dispatchShowStateChangeEvent();
    }

    @Override
    public void handleSocketFailure(int reconnectInSeconds) {
        pollingDataModel.dispatchShowSnackBarEvent(reconnectInSeconds);
    }

    @Override
    public void handleSocketBundleMessage(SocketBundleMessage message) {

        // The receive time is stamped before dispatch, so every message type, including ones with
        // no matching case, counts as activity.
        pollingDataModel.setTimeLastMessageReceived(System.currentTimeMillis());

        // Each case casts the message to the class for its type. A type with no case is ignored
        // apart from the timestamp above.
        switch (message.getType()){
            case WAITING:
                handleWaitingState((Waiting)message);
                break;
            case POLLING_CLOSED:
                handlePollingClosed((PollingClosed)message);
                break;
            case PRESENTATION_POLLING:
                handlePresentationPolling((PresentationPolling)message);
                break;
            case REVIEW:
                handleReview();
                break;
            case REVIEW_RESULTS:
                handleReviewResults((ReviewResults)message);
                break;
            case REVIEW_CORRECT_ANSWER:
                handleReviewCorrectAnswer((ReviewCorrectAnswer)message);
                break;
            case SELF_PACED_PREP:
                handleSelfPacedPrep((SelfPacedPrep)message);
                break;
            case SELF_PACED_TEST:
                handleSelfPacedTest((SelfPacedTestMessage)message);
                break;
            case SELF_PACED_POLLING:
                handleSelfPacedPolling((SelfPacedPolling)message);
                break;
            case SELF_PACED_FINISHED:
                handleSelfPacedFinished((SelfPacedFinished)message);
                break;
            case ALERT_MESSAGE:
                handleAlertMessage((TestAlert)message);
                break;
            case PARTICIPANT_MESSAGE:
                handleParticipantMessage((ParticipantMessage)message);
                break;
            case PRESENTER_SESSION_MESSAGE:
                handlePresenterSessionMessage((PresenterSessionMessage)message);
                break;
            case PRESENTER_PRIVATE_MESSAGE:
                handlePresenterPrivateMessage((PresenterPrivateMessage)message);
                break;
            case RESET_SESSION:
                handleResetSession();
                break;
            case SESSION_CLOSED:
                handleSessionClosed((SessionClosed)message);
                break;
        }
    }

    @Override
    public void handleBundleEnd() {

        /*
        if the bundle caused a change to the state,
        fire an event to remove the current state screen and display the new one.
         */
        if(pollingDataModel.getHasStateChanged()){
            // The flag is reset before the event is fired, so the next bundle starts clean even if
            // a listener sets it again.
            pollingDataModel.setHasStateChanged(false);
            pollingDataModel.dispatchShowStateChangeEvent();
        }
    }

    @Override
    public void handleNewClientConnection() {
        // Another client took over this session, so the socket is stopped before the
        // session-closed event reaches the screens.
        WebSocketService.stopService(context);

        pollingDataModel.dispatchSessionClosedEvent(SessionClosedReason.NEW_CLIENT_CONNECTION);
    }

    @Override
    public void handleTick(int secondsUntilDisconnect) {
        // The seconds left before disconnect are passed to the same snack bar event used on
        // socket failure.
        pollingDataModel.dispatchShowSnackBarEvent(secondsUntilDisconnect);
    }

    /**
     * remotely connects to the session and marks the device as online
     */
    private void connectSession() {
        // The result is ignored on success. On failure the socket is stopped and the session is
        // treated as disconnected.
        StudentPollingEndpoints.connectSession(TAG, new HttpListener<String>() {
            @Override
            public void onSuccess(String result) {
                //unused
            }

            @Override
            public void onError(HttpException error) {
                //connecting failed so we should stop the socket service
                WebSocketService.stopService(context);

                pollingDataModel.dispatchSessionClosedEvent(SessionClosedReason.WEBSOCKET_DISCONNECTED);
            }
        });
    }

    /**
     * initializes properties for the waiting state
     * @param message sent by the server
     */
    private void handleWaitingState(Waiting message) {

        //inform of the change of state
        pollingDataModel.setHasStateChanged(true);
        // The state is set before the previous state is checked by any later handler. Polling
        // closed and self-paced prep read it to decide whether to call connectSession.
        pollingDataModel.setSessionState(BundleMessageType.WAITING);

        //clear the self paced model
        selfPacedDataModel.setFinalSubmit(false);
        // Leaving a test clears every piece of self-paced progress, so a new test starts from
        // question 0 with no list selection (-1).
        selfPacedDataModel.clearResponseQueue();
        selfPacedDataModel.setDidAutoSubmit(false);
        selfPacedDataModel.setAssignedTest(null);
        selfPacedDataModel.setQuestionIndexCurrentlyViewed(0);
        selfPacedDataModel.setQuestionListIndexSelected(-1);
        selfPacedDataModel.setVersionListName(null);

        //clear the presentation model
        presentationDataModel.setChartValues(null);
        presentationDataModel.setReviewCorrectAnswer(null);
        // Tab 1 is the startup tab whenever presentation data is cleared; presentation polling
        // uses the same value.
        presentationDataModel.setStartupTabSelection(1);

        //pass the waiting message
        pollingDataModel.setWaitingMessage(message.getMessage());

        //clear any older sent messages to prevent showing duplicates of messages
        pollingDataModel.clearMessages();

        //entering state - new messaging is not allowed
        pollingDataModel.setAllowFeedback(false);

        //notify that the assigned test changed
        selfPacedDataModel.dispatchAssignedTestChangedEvent();
    }

    /**
     * Moves to polling closed, the state in which participant messaging is allowed.
     */
    private void handlePollingClosed(PollingClosed message) {

        //if we were previously waiting connect us remotely to the session
        if(pollingDataModel.getSessionState() == BundleMessageType.WAITING){
            // The remote connect happens only on the step out of waiting. A polling closed that
            // arrives after another state does not connect again.
            connectSession();
        }

        //update the current state
        pollingDataModel.setHasStateChanged(true);
        pollingDataModel.setSessionState(BundleMessageType.POLLING_CLOSED);

        //set the new waiting message
        pollingDataModel.setWaitingMessage(message.getMessage());

        //enable the messaging interface
        pollingDataModel.setAllowFeedback(true);
    }

    /**
     * pass the question data and move the tab into the prompt polling tab
     * @param message containing the question data
     */
    private void handlePresentationPolling(PresentationPolling message) {
        // The chart and correct answer of an earlier review are cleared, so a new question never
        // shows old results.
        pollingDataModel.setHasStateChanged(true);
        pollingDataModel.setSessionState(BundleMessageType.PRESENTATION_POLLING);

        //clear the presentation data model
        presentationDataModel.setChartValues(null);
        presentationDataModel.setReviewCorrectAnswer(null);
        presentationDataModel.setStartupTabSelection(1);

        //update the displayed question
        presentationDataModel.setQuestion(message.getQuestion());

        // Marks that the prompt polling tab should open when the state screen is shown.
        pollingDataModel.setPromptPollingOpen(true);
    }

    /**
     * Only the state changes here. Chart values and the correct answer arrive in separate review
     * results and correct answer messages.
     */
    private void handleReview() {
        pollingDataModel.setHasStateChanged(true);
        pollingDataModel.setSessionState(BundleMessageType.REVIEW);
    }

    private void handleReviewResults(ReviewResults message) {
        // No state change is flagged, so new chart values do not cause the screen to be swapped at
        // the end of the bundle.
        presentationDataModel.setChartValues(message.getValues());
    }

    private void handleReviewCorrectAnswer(ReviewCorrectAnswer message) {
        presentationDataModel.setReviewCorrectAnswer(message);
    }

    /**
     * pass the waiting message and move the tab into the prep tab
     * @param message containing the waiting message
     */
    private void handleSelfPacedPrep(SelfPacedPrep message) {

        //we were in a waiting state
        if(pollingDataModel.getSessionState() == BundleMessageType.WAITING){
            // The session is connected remotely only when leaving waiting, the same as in
            // handlePollingClosed.
            connectSession();
        }

        //inform the state is changing
        pollingDataModel.setHasStateChanged(true);
        pollingDataModel.setSessionState(BundleMessageType.SELF_PACED_PREP);

        //set the new prep state message
        pollingDataModel.setWaitingMessage(message.getMessage());

        // The version list name arrives with prep; handleWaitingState clears it again.
        selfPacedDataModel.setVersionListName(message.getName());

        //enable the messaging interface
        pollingDataModel.setAllowFeedback(true);
    }

    /**
     * The session state is left unchanged, but the state change flag is set, so the current state
     * screen is rebuilt with the new test.
     */
    private void handleSelfPacedTest(SelfPacedTestMessage message) {

        //clear the loaded member of the model
        selfPacedDataModel.setHasLoadedContent(false);

        //inform state change
        pollingDataModel.setHasStateChanged(true);

        //add the assigned test
        selfPacedDataModel.setAssignedTest(message);

        //set the waiting message
        pollingDataModel.setWaitingMessage(message.getMessage());

        //fire an event to the model that the assigned test changed
        selfPacedDataModel.dispatchAssignedTestChangedEvent();
    }

    /**
     * pass the late join message and move the tab into the prompt polling tab
     * @param message containing the late join message
     */
    private void handleSelfPacedPolling(SelfPacedPolling message) {
        // Messaging permission is left as it was before this state.
        pollingDataModel.setHasStateChanged(true);
        pollingDataModel.setSessionState(BundleMessageType.SELF_PACED_POLLING);
        pollingDataModel.setWaitingMessage(message.getLateJoinMessage());
        pollingDataModel.setPromptPollingOpen(true);
    }

    /**
     * perform the steps to put the app in the SELF_PACED_FINISHED state
     * @param message the final message to be displayed to the student
     */
    private void handleSelfPacedFinished(SelfPacedFinished message) {

        //just notify the state is changing and display the message
        pollingDataModel.setHasStateChanged(true);
        pollingDataModel.setSessionState(BundleMessageType.SELF_PACED_FINISHED);
        pollingDataModel.setWaitingMessage(message.getMessage());
    }

    private void handleAlertMessage(TestAlert message) {
        //fire an event to present the message
        pollingDataModel.dispatchTestAlertEvent(message.getMessage());
    }

    /**
     * mark the message as an incoming participant message, build its header and
     * add it to the data model unless this device sent it
     * @param message the message received from the socket
     */
    private void handleParticipantMessage(ParticipantMessage message) {

        //indicate that this message was received (and is not local to this device)
        message.setMessagingType(MessagingType.PARTICIPANT);

        //create and add the header for this message
        message.setMessageHeader(MessagingUtility.buildIncomingParticipantMessageHeader(MainApplication.getApplication(), message));

        //only accept the incoming message if this device did not send it
        if(!pollingDataModel.getDeviceId().equals(message.getDeviceId())){
            // Messages this device sent come back through the socket. They are dropped here so
            // they are not shown twice. The type and header are still set on the dropped message.
            pollingDataModel.addSessionMessage(message);
        }
    }

    /**
     * Presenter messages are always added. They are not checked against the device id.
     */
    private void handlePresenterSessionMessage(PresenterSessionMessage message) {

        //indicate that this message was received (and is not local to this device)
        message.setMessagingType(MessagingType.PRESENTER);

        //create and add the header for this message
        message.setMessageHeader(MessagingUtility.buildIncomingPresenterSessionMessageHeader(MainApplication.getApplication(), message));

        //add this new message to the data model
        pollingDataModel.addSessionMessage(message);
    }

    private void handlePresenterPrivateMessage(PresenterPrivateMessage message) {

        //indicate that this message was received (and is not local to this device)
        message.setMessagingType(MessagingType.PRESENTER);

        //create and add the header for this message
        message.setMessageHeader(MessagingUtility.buildIncomingPresenterPrivateMessageHeader(MainApplication.getApplication(), message));

        //add this new message to the data model
        pollingDataModel.addSessionMessage(message);
    }

    /**
     * The local state is reset to polling closed and the session is joined again.
     */
    private void handleResetSession() {
        //clear all messages so they aren't doubled later
        pollingDataModel.clearMessages();

        //move to the polling closed state
        pollingDataModel.setSessionState(BundleMessageType.POLLING_CLOSED);

        // The reset event fires before the state change flag is set, so listeners see the new
        // state. The screen swap still waits for the end of the bundle.
        pollingDataModel.dispatchResetSessionEvent();

        //inform of the change of state
        pollingDataModel.setHasStateChanged(true);

        //attempt to rejoin the session
        connectSession();
    }

    private void handleSessionClosed(SessionClosed message){
        // The socket is stopped before listeners learn the reason the server gave for closing.
        WebSocketService.stopService(context);

        pollingDataModel.dispatchSessionClosedEvent(message.getReason());
    }

    @Override
    public void handleRecoveryFailure() {
        // The socket service is not stopped here; the failure is reported with reason UNKNOWN.
        pollingDataModel.dispatchSessionClosedEvent(SessionClosedReason.UNKNOWN);

    }

    /**
     * The recovery handlers set the state without setting the state change flag. Nothing in these
     * handlers fires the state change event.
     */
    @Override
    public void handleWaitingRecovery(StateMessage stateMessage) {

        /*
        no need to touch other models, they should have been
        set properly when entering this state initially.
         */

        pollingDataModel.setSessionState(BundleMessageType.WAITING);
        // Unlike the other recovery handlers, waiting does not call connectSession, which matches
        // the live path, where the connect happens only on leaving waiting.
        pollingDataModel.setWaitingMessage(stateMessage.getMessage());
    }

    @Override
    public void handlePollingClosedRecovery(StateMessage stateMessage) {
        pollingDataModel.setSessionState(BundleMessageType.POLLING_CLOSED);
        pollingDataModel.setWaitingMessage(stateMessage.getMessage());

        connectSession();
    }

    @Override
    public void handlePresentationPollingRecovery(QuestionContainer questionContainer) {

        pollingDataModel.setSessionState(BundleMessageType.PRESENTATION_POLLING);

        //load the question
        if(questionContainer.getResponses() != null) {
            // The recovered answers are wrapped twice, as sent and as pending, so both start equal
            // and the question opens with the student's earlier answer in place.
            questionContainer.getQuestion().setResponses(new Responses(
                    questionContainer.getQuestion().getId(), questionContainer.getResponses()));

            questionContainer.getQuestion().setPendingResponses(new Responses(
                    questionContainer.getQuestion().getId(), questionContainer.getResponses()));
        }

        // The hotspot point is copied even when it is null, so it replaces any point already on
        // the question.
        questionContainer.getQuestion().setHotspotResponse(questionContainer.getPointResponse());
        questionContainer.getQuestion().setPendingHotspotResponse(questionContainer.getPointResponse());

        presentationDataModel.setQuestion(questionContainer.getQuestion());

        connectSession();
    }

    @Override
    public void handleReviewRecovery(ReviewQuestionContainer reviewQuestionContainer) {
        pollingDataModel.setSessionState(BundleMessageType.REVIEW);

        //load the question
        if(reviewQuestionContainer.getResponses() != null) {
            // The same pairing of sent and pending responses as in presentation polling recovery,
            // so a reviewed question shows the student's own answer.
            reviewQuestionContainer.getQuestion().setResponses(new Responses(
                    reviewQuestionContainer.getQuestion().getId(),
                    reviewQuestionContainer.getResponses()));

            reviewQuestionContainer.getQuestion().setPendingResponses(new Responses(
                    reviewQuestionContainer.getQuestion().getId(),
                    reviewQuestionContainer.getResponses()));
        }

        reviewQuestionContainer.getQuestion().setHotspotResponse(reviewQuestionContainer.getPointResponse());
        reviewQuestionContainer.getQuestion().setPendingHotspotResponse(reviewQuestionContainer.getPointResponse());

        presentationDataModel.setQuestion(reviewQuestionContainer.getQuestion());

        //load the chart values
        if(reviewQuestionContainer.getChartData() != null) {
            // Chart values and the correct answer are set only when present, so a missing part
            // keeps whatever value the model already held.
            presentationDataModel.setChartValues(reviewQuestionContainer.getChartData().getValues());
        }

        //load the correct answer
        if(reviewQuestionContainer.getCorrectAnswerData() != null) {
            presentationDataModel.setReviewCorrectAnswer(reviewQuestionContainer.getCorrectAnswerData());
        }

        connectSession();
    }

    @Override
    public void handleSelfPacedPrepRecovery(SelfPacedTest selfPacedTest) {

        pollingDataModel.setSessionState(BundleMessageType.SELF_PACED_PREP);
        pollingDataModel.setWaitingMessage(selfPacedTest.getMessage());

        // The assigned version becomes the test, and listeners are told only after connectSession
        // has been started.
        selfPacedDataModel.setAssignedTest(selfPacedTest.getAssignedVersion());
        selfPacedDataModel.setVersionListName(selfPacedTest.getVersionListName());

        connectSession();

        selfPacedDataModel.dispatchAssignedTestChangedEvent();
    }

    @Override
    public void handleSelfPacedPollingRecovery(SelfPacedFullTest selfPacedFullTest) {
        pollingDataModel.setSessionState(BundleMessageType.SELF_PACED_POLLING);
        pollingDataModel.setWaitingMessage(selfPacedFullTest.getMessage());

        // The loaded flag is cleared before the full test is handled, so the content is treated as
        // not loaded until handleFullTest's data is used.
        selfPacedDataModel.setHasLoadedContent(false);

        selfPacedDataModel.setVersionListName(selfPacedFullTest.getVersionListName());
        selfPacedDataModel.handleFullTest(selfPacedFullTest);

        connectSession();
        selfPacedDataModel.dispatchAssignedTestChangedEvent();
    }

    @Override
    public void handleSelfPacedFinishedRecovery(SelfPacedFullTest selfPacedFullTest) {
        // Same steps as polling recovery apart from the state and the loaded flag, which is not
        // cleared here.
        pollingDataModel.setSessionState(BundleMessageType.SELF_PACED_FINISHED);
        pollingDataModel.setWaitingMessage(selfPacedFullTest.getMessage());

        selfPacedDataModel.setVersionListName(selfPacedFullTest.getVersionListName());
        selfPacedDataModel.handleFullTest(selfPacedFullTest);

        connectSession();
        selfPacedDataModel.dispatchAssignedTestChangedEvent();
    }
}
