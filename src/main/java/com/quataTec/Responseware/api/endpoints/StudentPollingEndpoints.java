package com.quataTec.Responseware.api.endpoints;

import com.android.volley.Request;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.quataTec.Responseware.api.enums.ApiVersion;
import com.quataTec.Responseware.api.http.HttpListener;
import com.quataTec.Responseware.api.http.HttpRequest;
import com.quataTec.Responseware.api.http.HttpRequestQueue;
import com.quataTec.Responseware.entities.messaging.ChatMessage;
import com.quataTec.Responseware.entities.session.polling.AppFocus;
import com.quataTec.Responseware.entities.session.polling.SubmitHotspotResponsesRequest;
import com.quataTec.Responseware.entities.session.polling.info.SessionInfoResponse;
import com.quataTec.Responseware.entities.session.polling.join.JoinSessionRequest;
import com.quataTec.Responseware.entities.session.polling.join.JoinSessionResponse;
import com.quataTec.Responseware.entities.session.polling.question.Content;
import com.quataTec.Responseware.entities.session.polling.question.QuestionContainer;
import com.quataTec.Responseware.entities.session.polling.responses.Responses;
import com.quataTec.Responseware.entities.session.polling.responses.SelfPacedResponses;
import com.quataTec.Responseware.entities.session.polling.review.ReviewQuestionContainer;
import com.quataTec.Responseware.entities.session.polling.state.SessionState;
import com.quataTec.Responseware.entities.session.polling.state.StateMessage;
import com.quataTec.Responseware.entities.session.polling.test.SelfPacedFullTest;
import com.quataTec.Responseware.entities.session.polling.test.SelfPacedTest;
import com.quataTec.Responseware.entities.session.polling.test.TestReceived;

/**
 * This class contains all endpoints for the Student Polling API.
 * The first argument of each HttpRequest is the request method code understood by HttpRequest.
 *
 */
public class StudentPollingEndpoints {

    private static final String INFO = "/info";
    private static final String SESSIONS = "/sessions";
    private static final String SESSION = "/session";
    private static final String PARTICIPANTS = "/participants";
    private static final String FOCUS = "/focus";
    private static final String RECOVERY = "/recovery";
    private static final String STATE = "/state";
    private static final String WAITING = "/waiting";
    private static final String POLLING_CLOSED = "/pollingClosed";
    private static final String PRESENTATION_POLLING = "/presentationPolling";
    private static final String REVIEW = "/review";
    private static final String CONTENT = "/content";
    private static final String SELF_PACED_PREP = "/selfPacedPrep";
    private static final String SELF_PACED_POLLING = "/selfPacedPolling";
    private static final String SELF_PACED_FINISHED = "/selfPacedFinished";
    private static final String RESPONSES = "/responses";
    private static final String MESSAGES = "/messages";
    private static final String FINAL = "/final";
    private static final String SELF_PACED = "/selfPaced";
    private static final String PRESENTER = "/presenter";
    private static final String HOT_SPOT_RESPONSES = "/hotspotResponse";

    /**
     * Upper bound on tries for the final self-paced submission. Any retry loop lives with the
     * caller; nothing in this class retries.
     */
    public static final int FINAL_SUBMIT_MAX_ATTEMPTS = 3;

    /**
     * Every endpoint concatenates this value, so setBaseUrl must run before any request is built.
     * Until then the string concatenation produces a url beginning with "null".
     */
    private static String baseUrl;
    private static final String STUDENT_POLLING = "student-polling";

    /**
     * Used to set base url API
     *
     * @param url - base url
     */
    public static void setBaseUrl(String url) {
        baseUrl = url + STUDENT_POLLING;
    }

    /**
     * Constructs and sends an HTTP request for the API endpoint
     * /sessions/{sessionCode}/info
     *
     * @param sessionCode - session code
     * @param  partUUID  - participant's ID
     * @param callback - http listener
     */
    public static void getSessionInfo (String sessionCode, String partUUID, HttpListener<SessionInfoResponse> callback) {
        // The sessionCode is inserted into the path as given, without encoding. For example, code
        // "ABC" yields "/sessions/ABC/info".
        String url = SESSIONS + "/" + sessionCode + INFO;
        // Method code 0 is used by every read-only recovery and info lookup in this class. This
        // request carries no body, only the participant ID.
        HttpRequest request = new HttpRequest<>(Request.Method.GET, baseUrl + url, SessionInfoResponse.class, partUUID, callback);
        // Each endpoint pins its own ApiVersion, and the versions differ per route (ONE to FIVE).
        // The API version header is set per request, so changing one route does not affect the
        // others.
        request.setApiVersion(ApiVersion.TWO);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Constructs and sends an HTTP request for the API endpoint
     * /sessions/{sessionCode}/participants
     *
     * @param sessionCode - session code
     * @param joinSessionRequest - used to join a session
     * @param  userId  - Student's User ID
     * @param callback - http listener
     */
    public static void joinSession (String sessionCode, JoinSessionRequest joinSessionRequest, String userId, HttpListener<JoinSessionResponse> callback) throws JsonProcessingException {
        String url = SESSIONS + "/" + sessionCode + PARTICIPANTS;
        // Method code 2 with a body object. The constructor serializes joinSessionRequest, which
        // is why this method declares JsonProcessingException.
        HttpRequest request = new HttpRequest<>(Request.Method.PUT, baseUrl + url, joinSessionRequest, JoinSessionResponse.class, userId, callback);
        request.setApiVersion(ApiVersion.THREE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Constructs and sends an HTTP request for the API endpoint
     * /sessions/participants to leave the session
     *
     * @param  userId  - Participant's User ID
     * @param  callback     The listener to notify when response is
     *                              received or error encountered.
     */
    public static void leaveSession (String userId, HttpListener<String> callback) {
        // Leave and connect share the same path and differ only in the method code (3 versus 1).
        // The session is identified by the user ID alone, not by a session code.
        String url = SESSIONS + PARTICIPANTS;
        // Code 3 is used only here. Its String response type means the reply body is passed
        // through unparsed.
        HttpRequest request = new HttpRequest<> (Request.Method.DELETE, baseUrl + url, String.class, userId, callback);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Constructs and sends an HTTP request for the API endpoint
     * /sessions/participants to connect to the session
     *
     * @param userId - Participant's User ID
     * @param  callback     The listener to notify when response is
     *                              received or error encountered.
     */
    public static void connectSession (String userId, HttpListener<String> callback) {
        String url = SESSIONS + PARTICIPANTS;
        // Same path as leaveSession but method code 1. Swapping the code would turn a connect into
        // a leave.
        HttpRequest request = new HttpRequest<> (Request.Method.POST, baseUrl + url, String.class, userId, callback);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Constructs and sends an HTTP request for the API endpoint
     * /sessions/focus
     *
     * @param appFocus - a point in time when the application gains or loses focus
     * @param  userId  - Participant's User ID
     * @param callback     The listener to notify when response is
     *                              received or error encountered.
     */
    public static void focus (String userId, AppFocus appFocus, HttpListener<String> callback) throws JsonProcessingException {
        String url = SESSIONS + FOCUS;
        HttpRequest request = new HttpRequest<> (Request.Method.PUT, baseUrl + url, appFocus, String.class, userId, callback);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Constructs and sends an HTTP request for the API endpoint
     * /recovery/state
     *
     * @param userId - Participant's User ID
     * @param callback     The listener to notify when response is
     *                              received or error encountered.
     */
    public static void getSessionState(String userId, HttpListener<SessionState> callback) {
        // All /recovery routes fetch the participant's current state after reconnecting. Each
        // route has its own response model, so the callback type must match the state being
        // recovered.
        String url = RECOVERY + STATE;
        HttpRequest request = new HttpRequest<>(Request.Method.GET, baseUrl + url, SessionState.class, userId, callback);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Constructs and sends an HTTP request for the API endpoint
     * /recovery/waiting
     *
     * @param userId - Participant's User ID
     * @param callback     The listener to notify when response is
     *                              received or error encountered.
     */
    public static void getWaitingState(String userId, HttpListener<StateMessage> callback) {
        String url = RECOVERY + WAITING;
        HttpRequest request = new HttpRequest<>(Request.Method.GET, baseUrl + url, StateMessage.class, userId, callback);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Constructs and sends an HTTP request for the API endpoint
     * /recovery/pollingClosed
     *
     * @param userId - Participant's User ID
     * @param callback     The listener to notify when response is
     *                              received or error encountered.
     */
    public static void getPollingClosedState(String userId, HttpListener<StateMessage> callback) {
        String url = RECOVERY + POLLING_CLOSED;
        HttpRequest request = new HttpRequest<>(Request.Method.GET, baseUrl + url, StateMessage.class, userId, callback);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Constructs and sends an HTTP request for the API endpoint
     * /recovery/presentationPolling
     *
     * @param userId - Participant's User ID
     * @param callback     The listener to notify when response is
     *                              received or error encountered.
     */
    public static void getPresentationPollingState(String userId, HttpListener<QuestionContainer> callback) {
        String url = RECOVERY + PRESENTATION_POLLING;
        HttpRequest request = new HttpRequest<>(Request.Method.GET, baseUrl + url, QuestionContainer.class, userId, callback);
        // This route alone uses version FIVE. QuestionContainer parsing depends on that response
        // shape.
        request.setApiVersion(ApiVersion.FIVE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }
    /**
     * Constructs and sends an HTTP request for the API endpoint
     * /recovery/review
     *
     * @param userId - Participant's User ID
     * @param  callback  The listener to notify when response is
     *                              received or error encountered.
     */
    public static void getReviewState(String userId, HttpListener<ReviewQuestionContainer> callback) {
        String url = RECOVERY + REVIEW;
        HttpRequest request = new HttpRequest<>(Request.Method.GET, baseUrl + url, ReviewQuestionContainer.class, userId, callback);
        // Review recovery uses version FOUR for the ReviewQuestionContainer shape.
        request.setApiVersion(ApiVersion.FOUR);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Constructs and sends an HTTP request for the API endpoint
     * /sessions/content/{contentId}
     *
     * @param contentId - content ID
     * @param  userId - Participant's User ID
     * @param callback 	The listener to notify when response is
     *                              received or error encountered.
     */
    public static void getContent(String contentId, String userId, HttpListener<Content> callback) {
        // Here the ID is a trailing path segment, unlike the session code, which sits before the
        // suffix. For example, content "42" yields "/sessions/content/42".
        String url = SESSIONS + CONTENT + "/" + contentId;
        HttpRequest request = new HttpRequest<>(Request.Method.GET, baseUrl + url, Content.class, userId,callback);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Constructs and sends an HTTP request for the API endpoint
     * /recovery/selfPacedPrep
     *
     * @param userId - Participant's User ID
     * @param  callback  The listener to notify when response is
     *                              received or error encountered.
     */
    public static void getSelfPacedPrepState(String userId, HttpListener<SelfPacedTest> callback) {
        String url = RECOVERY + SELF_PACED_PREP;
        HttpRequest request = new HttpRequest<>(Request.Method.GET, baseUrl + url, SelfPacedTest.class, userId, callback);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Constructs and sends an HTTP request for the API endpoint
     * /recovery/selfPacedPolling
     *
     * @param userId - Participant's User ID
     * @param  callback  The listener to notify when response is
     *                              received or error encountered.
     */
    public static void getSelfPacedPollingState(String userId, HttpListener<SelfPacedFullTest> callback) {
        String url = RECOVERY + SELF_PACED_POLLING;
        // Polling and finished recovery both map to SelfPacedFullTest, while prep maps to
        // SelfPacedTest.
        HttpRequest request = new HttpRequest<>(Request.Method.GET, baseUrl + url, SelfPacedFullTest.class, userId, callback);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Constructs and sends an HTTP request for the API endpoint
     * /recovery/selfPacedFinished
     *
     * @param userId - Participant's User ID
     * @param  callback  The listener to notify when response is
     *                              received or error encountered.
     */
    public static void getSelfPacedFinishedState(String userId, HttpListener<SelfPacedFullTest> callback) {
        String url = RECOVERY + SELF_PACED_FINISHED;
        HttpRequest request = new HttpRequest<>(Request.Method.GET, baseUrl + url, SelfPacedFullTest.class, userId, callback);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Constructs and sends an HTTP request for the API endpoint
     * /selfPaced/responses
     *
     * @param selfPaced The selfPaced responses for the SelfPaced session
     * @param  userId  - Participant's User ID
     * @param  callback  The listener to notify when response is received or error encountered.
     */
    public static void submitSelfPacedResponses (SelfPacedResponses selfPaced, String userId, HttpListener<String> callback) throws JsonProcessingException {
        String url = SELF_PACED + RESPONSES;
        // This is an intermediate self-paced save that returns a raw String. The /final variant
        // below returns a TestReceived instead.
        HttpRequest request = new HttpRequest<>(Request.Method.PUT, baseUrl + url, selfPaced, String.class, userId, callback);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Constructs and sends an HTTP request for the API endpoint
     * /selfPaced/responses/final
     *
     * @param selfPaced The selfPaced responses for the SelfPaced session
     * @param  userId  - Participant's User ID
     * @param  callback  The listener to notify when response is received or error encountered.
     */
    public static void submitSelfPacedResponsesFinal (SelfPacedResponses selfPaced, String userId, HttpListener<TestReceived> callback) throws JsonProcessingException {
        String url = SELF_PACED + RESPONSES + FINAL;
        // This is the final submission, which callers may retry up to FINAL_SUBMIT_MAX_ATTEMPTS
        // times. It shares its body type with the intermediate save.
        HttpRequest request = new HttpRequest<>(Request.Method.PUT, baseUrl + url, selfPaced, TestReceived.class, userId, callback);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Constructs and sends an HTTP request for the API endpoint
     * /messages/presenter
     *
     * @param chat The chat message
     * @param  userId  - Participant's User ID
     * @param  callback      The listener to notify when response is
     *                                  received or error encountered.
     */
    public static void sendPresenterMessage (ChatMessage chat, String userId, HttpListener<ChatMessage> callback) throws JsonProcessingException {
        String url = MESSAGES + PRESENTER;
        // Chat messages use method code 1 with a body. The response is parsed back into a
        // ChatMessage.
        HttpRequest request = new HttpRequest<>(Request.Method.POST, baseUrl + url, chat, ChatMessage.class, userId, callback);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Constructs and sends an HTTP request for the API endpoint
     * /messages/session
     *
     * @param chat The chat message
     * @param  userId  - Participant's User ID
     * @param  callback  The listener to notify when response is received or error encountered.
     */
    public static void sendSessionMessage (ChatMessage chat, String userId, HttpListener<ChatMessage> callback) throws JsonProcessingException {
        // This reuses the SESSION constant "/session" under /messages. It is not the /sessions
        // prefix.
        String url = MESSAGES + SESSION;
        HttpRequest request = new HttpRequest<>(Request.Method.POST, baseUrl + url, chat, ChatMessage.class, userId, callback);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Constructs and sends an HTTP request for the API endpoint
     * /presentationPolling/responses
     *
     * @param  userId 	- Participant's User ID
     * @param callback 	The listener to notify when response is
     *                              received or error encountered.
     */
    public static void submitResponses (Responses responses, String userId, HttpListener<String> callback) throws JsonProcessingException {
        String url = PRESENTATION_POLLING + RESPONSES;
        // Both presentation-polling submissions use code 2 and return raw Strings.
        HttpRequest request = new HttpRequest<>(Request.Method.PUT, baseUrl + url, responses, String.class, userId, callback);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Constructs and sends an HTTP request for the API endpoint
     * /presentationPolling/hotspotResponse
     *
     * @param  userId 	- Participant's User ID
     * @param callback 	The listener to notify when response is
     *                              received or error encountered.
     */
    public static void submitHotspotResponses (SubmitHotspotResponsesRequest submitHotspotResponsesRequest, String userId, HttpListener<String> callback) throws JsonProcessingException {
        // The constant is named in the plural, but the path segment is the singular
        // "/hotspotResponse".
        String url = PRESENTATION_POLLING + HOT_SPOT_RESPONSES;
        HttpRequest request = new HttpRequest<>(Request.Method.PUT, baseUrl + url, submitHotspotResponsesRequest, String.class, userId, callback);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

}
