package com.quataTec.Responseware.api.endpoints;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.quataTec.Responseware.api.enums.ApiVersion;
import com.quataTec.Responseware.api.http.HttpException;
import com.quataTec.Responseware.api.http.HttpListener;
import com.quataTec.Responseware.api.http.HttpRequest;
import com.quataTec.Responseware.api.http.HttpRequestQueue;
import com.quataTec.Responseware.entities.courses.AttendSessionResponse;
import com.quataTec.Responseware.entities.courses.GetParticipantAttendanceStatusResponse;
import com.quataTec.Responseware.entities.courses.GetScheduledSessionsOverviewResponse;
import com.quataTec.Responseware.entities.courses.GetSessionsResponse;
import com.quataTec.Responseware.entities.session.scheduling.AttendSessionRequest;
import com.quataTec.Responseware.entities.session.scheduling.AttendanceSessionError;
import com.quataTec.Responseware.entities.session.scheduling.GetQuestionsResponse;
import com.quataTec.Responseware.entities.session.scheduling.GetSessionInfoResponse;
import com.quataTec.Responseware.entities.session.scheduling.JoinSessionRequest;
import com.quataTec.Responseware.entities.session.scheduling.SessionError;
import com.quataTec.Responseware.entities.session.scheduling.SessionErrorType;
import com.quataTec.Responseware.entities.session.scheduling.SubmitCommentRequest;
import com.quataTec.Responseware.entities.session.scheduling.SubmitHotspotResponsesRequest;
import com.quataTec.Responseware.entities.session.scheduling.SubmitLikertScaleRequest;
import com.quataTec.Responseware.entities.session.scheduling.SubmitMultipleChoiceAnswerRequest;
import com.quataTec.Responseware.entities.session.scheduling.SubmitNumericRequest;
import com.quataTec.Responseware.entities.session.scheduling.SubmitShortAnswerRequest;
import com.quataTec.Responseware.entities.session.scheduling.SubmitTrueFalseRequest;
import com.quataTec.Responseware.utility.JsonUtility;
import com.quataTec.Responseware.utility.Loggable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.UUID;

/**
 * API for Responseware Server scheduled sessions and attendance.
 * <p/>
 * Query Parameters:
 * <p/>
 * pageSize - sessions returned per page offset   - starting position for paging
 */
public class SchedulingEndpoints extends ApiGatewayEndpoints {
    /**
     * The OPEN filter is baked into the template. UPCOMING_SCHEDULED_SESSIONS differs only in this
     * filter value.
     */
    private static final String AVAILABLE_SCHEDULED_SESSIONS = "/scheduling/participant/courses/" +
            "{courseId}/sessions?availabilityFilter=OPEN&offset={offset}&pageSize={pageSize}";
    private static final String UPCOMING_SCHEDULED_SESSIONS = "/scheduling/participant/courses/" +
            "{courseId}/sessions?availabilityFilter=UPCOMING&offset={offset}&pageSize={pageSize}";
    private static final String SCHEDULED_SESSIONS_OVERVIEW = "/scheduling/participant/courses/{courseId}/overview";
    /**
     * This has the same path as PARTICIPANT_ATTENDANCE_STATUS. The two calls are told apart only
     * by HTTP method: POST in attendSession and GET in getParticipantAttendanceStatus.
     */
    private static final String SCHEDULED_ATTENDANCE_SESSION = "/scheduling/attendance/participant/courses/{courseId}";
    /**
     * This constant is public while the other paths are private, so code outside this class may
     * read it. Renaming it or changing its path affects those readers too.
     */
    public static final String PARTICIPANT_ATTENDANCE_STATUS = "/scheduling/attendance/participant/courses/{courseId}";
    /**
     * A single session path serves three calls: GET for info, POST to join, and PUT to submit. The
     * method decides the action.
     */
    private static final String SCHEDULED_SESSION = "/scheduling/participant/sessions/{sessionId}";
    private static final String SCHEDULED_QUESTIONS = "/scheduling/participant/" +
            "sessions/{sessionId}/questions?offset={offset}&pageSize={pageSize}";
    /**
     * This base response path is used only for DELETE in clearResponse. Each question type submits
     * to its own typed suffix below.
     */
    private static final String SCHEDULED_QUESTION_RESPONSE = "/scheduling/participant/" +
            "sessions/{sessionId}/question/{questionId}/response";
    private static final String SCHEDULED_MULTIPLE_CHOICE_RESPONSE = "/scheduling/participant/" +
            "sessions/{sessionId}/question/{questionId}/response/multipleChoice";
    private static final String SCHEDULED_SHORT_ANSWER_RESPONSE = "/scheduling/participant/" +
            "sessions/{sessionId}/question/{questionId}/response/shortAnswer";
    private static final String SCHEDULED_NUMERIC_RESPONSE = "/scheduling/participant/" +
            "sessions/{sessionId}/question/{questionId}/response/numeric";
    private static final String SCHEDULED_HOTSPOT_RESPONSE = "/scheduling/participant/" +
            "sessions/{sessionId}/question/{questionId}/response/hotSpot";
    private static final String SCHEDULED_TRUE_FALSE_RESPONSE = "/scheduling/participant/" +
            "sessions/{sessionId}/question/{questionId}/response/trueFalse";
    private static final String SCHEDULED_LIKERT_RESPONSE = "/scheduling/participant/" +
            "sessions/{sessionId}/question/{questionId}/response/likertScale";
    /**
     * The comment path is used with PUT to submit and with DELETE to clear. Both must stay on the
     * same template.
     */
    private static final String SCHEDULED_MULTIPLE_CHOICE_COMMENT = "/scheduling/participant/sessions/" +
            "{sessionId}/question/{questionId}/response/multipleChoice/comment";

    /**
     * This is public, non-final and not used in this class, so any code can change it at runtime.
     * Its value is not applied to any request here.
     */
    public static int MAX_COMMENT_RESPONSE_LENGTH = 5000;

    /**
     * Request to get the information for the scheduled session.
     *
     * @param sessionId - UNIQUE identifier that represent a session
     * @param listener  - Listener To Get Response Data
     */
    public static void getSessionInfo(String requestTag, UUID sessionId,
                                      HttpListener<GetSessionInfoResponse> listener) {
        String requestUrl = SCHEDULED_SESSION.replace("{sessionId}", sessionId.toString());

        HttpRequest request = new HttpRequest<>(
                Request.Method.GET,
                baseUrl + requestUrl,
                GetSessionInfoResponse.class,
                requestTag,
                listener);
        request.setApiVersion(ApiVersion.ONE);

        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Request to get a list of questions for the scheduled session, 100 per page.
     *
     * @param sessionId - UNIQUE identifier that represent a session
     * @param offset    - Starting Position for Paging
     * @param listener  - Listener To Get Response Data
     */
    public static void getQuestions(String requestTag, UUID sessionId, int offset,
                                    HttpListener<GetQuestionsResponse> listener) {
        String requestUrl = SCHEDULED_QUESTIONS.replace("{sessionId}", sessionId.toString());
        requestUrl = requestUrl.replace("{offset}", String.valueOf(offset));
        // The page size is fixed at 100. For example, offset 100 fetches questions 101 to 200.
        requestUrl = requestUrl.replace("{pageSize}", String.valueOf(DEFAULT_PAGE_SIZE));

        HttpRequest request = new HttpRequest<>(
                Request.Method.GET,
                baseUrl + requestUrl,
                GetQuestionsResponse.class,
                requestTag,
                listener);
        // Scheduled questions use version NINE, the highest pinned in this class.
        request.setApiVersion(ApiVersion.NINE);

        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Request to join the scheduled session.
     *
     * @param sessionId   - UNIQUE identifier that represent a session
     * @param joinRequest - Data Needed to Join Session
     * @param listener    - Listener To Get Response Data
     */
    public static void joinSession(String requestTag, UUID sessionId, JoinSessionRequest joinRequest,
                                   HttpListener<String> listener) {
        // The constructor that takes a body declares JsonProcessingException. On that failure the
        // exception is only logged and nothing is queued, so the listener is never called.
        try {
            String requestUrl = SCHEDULED_SESSION.replace("{sessionId}", sessionId.toString());

            HttpRequest request = new HttpRequest<>(
                    Request.Method.POST,
                    baseUrl + requestUrl,
                    joinRequest,
                    String.class,
                    requestTag,
                    listener);
            request.setApiVersion(ApiVersion.ONE);

            HttpRequestQueue.getInstance().addToQueue(request);
        } catch (JsonProcessingException ex) {
            Loggable.logException(requestTag, ex);
            Loggable.log(Log.ERROR, requestTag, "Join Scheduled Session Failed...");
        }
    }

    /**
     * Submission request for the scheduled session.
     *
     * @param sessionId - UNIQUE identifier that represent a session
     * @param listener  - Listener To Get Response Data
     */
    public static void submitSession(String requestTag, UUID sessionId, HttpListener<String> listener) {
        // The PUT carries no body; only the session id in the path identifies what is submitted.
        String requestUrl = SCHEDULED_SESSION.replace("{sessionId}", sessionId.toString());

        HttpRequest request = new HttpRequest<>(
                Request.Method.PUT,
                baseUrl + requestUrl,
                String.class,
                requestTag,
                listener);
        request.setApiVersion(ApiVersion.ONE);

        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Submits a multiple choice response for a question of the scheduled session.
     *
     * @param sessionId              - UNIQUE identifier that represent a session
     * @param questionId             - UNIQUE identifier that represent a question
     * @param multipleChoiceRequest  - Data Needed to send Multiple Choice Response
     * @param listener               - Listener To Get Response Data
     */
    public static void submitMultipleChoiceAnswer(String requestTag, UUID sessionId, UUID questionId,
                                                  SubmitMultipleChoiceAnswerRequest multipleChoiceRequest,
                                                  HttpListener<String> listener) {
        try {
            // The session id is replaced first and then the question id. The order doesn't matter,
            // but both must be filled before the URL is built.
            String requestUrl = SCHEDULED_MULTIPLE_CHOICE_RESPONSE.replace("{sessionId}", sessionId.toString());
            requestUrl = requestUrl.replace("{questionId}", questionId.toString());

            HttpRequest request = new HttpRequest<>(
                    Request.Method.PUT,
                    baseUrl + requestUrl,
                    multipleChoiceRequest,
                    String.class,
                    requestTag,
                    listener);
            // The versions differ per question type: multiple choice uses FIVE, short answer and
            // numeric use ONE, hotspot uses FOUR, and true/false, likert and comment use EIGHT.
            request.setApiVersion(ApiVersion.FIVE);

            HttpRequestQueue.getInstance().addToQueue(request);
        } catch (JsonProcessingException ex) {
            Loggable.logException(requestTag, ex);
            Loggable.log(Log.ERROR, requestTag, "Submit Multiple Choice Failed...");
        }
    }

    /**
     * Submits a short answer response for a question of the scheduled session.
     *
     * @param sessionId           - UNIQUE identifier that represent a session
     * @param questionId          - UNIQUE identifier that represent a question
     * @param shortAnswerRequest  - Data Needed to send Short Answer Response
     * @param listener            - Listener To Get Response Data
     */
    public static void submitShortAnswer(String requestTag, UUID sessionId, UUID questionId,
                                         SubmitShortAnswerRequest shortAnswerRequest,
                                         HttpListener<String> listener) {
        try {
            String requestUrl = SCHEDULED_SHORT_ANSWER_RESPONSE.replace("{sessionId}", sessionId.toString());
            requestUrl = requestUrl.replace("{questionId}", questionId.toString());

            HttpRequest request = new HttpRequest<>(
                    Request.Method.PUT, baseUrl + requestUrl,
                    shortAnswerRequest,
                    String.class,
                    requestTag,
                    listener);
            // This uses the same shape as the multiple choice submit, differing only in the typed
            // path suffix and version ONE.
            request.setApiVersion(ApiVersion.ONE);

            HttpRequestQueue.getInstance().addToQueue(request);
        } catch (JsonProcessingException ex) {
            Loggable.logException(requestTag, ex);
            Loggable.log(Log.ERROR, requestTag, "Submit Short TransmitAnswer Failed...");
        }
    }

    /**
     * Submits a numeric response for a question of the scheduled session.
     *
     * @param sessionId             - UNIQUE identifier that represent a session
     * @param questionId            - UNIQUE identifier that represent a question
     * @param submitNumericRequest  - Data Needed to send Numeric Response
     * @param listener              - Listener To Get Response Data
     */
    public static void submitNumericResponse(String requestTag, UUID sessionId, UUID questionId,
                                             SubmitNumericRequest submitNumericRequest,
                                             HttpListener<String> listener) {
        try {
            String requestUrl = SCHEDULED_NUMERIC_RESPONSE.replace("{sessionId}", sessionId.toString());
            requestUrl = requestUrl.replace("{questionId}", questionId.toString());

            HttpRequest request = new HttpRequest<>(
                    Request.Method.PUT, baseUrl + requestUrl,
                    submitNumericRequest,
                    String.class,
                    requestTag,
                    listener);
            request.setApiVersion(ApiVersion.ONE);

            HttpRequestQueue.getInstance().addToQueue(request);
        } catch (JsonProcessingException ex) {
            Loggable.logException(requestTag, ex);
            Loggable.log(Log.ERROR, requestTag, "Submit Numeric Failed...");
        }
    }

    /**
     * Submits a hotspot response for a question of the scheduled session.
     *
     * @param sessionId             - UNIQUE identifier that represent a session
     * @param questionId            - UNIQUE identifier that represent a question
     * @param hotspotResponsesRequest - Data Needed to send Hotspot Response
     * @param listener                - Listener To Get Response Data
     */
    public static void submitHotspotResponse(String requestTag, UUID sessionId, UUID questionId,
                                             SubmitHotspotResponsesRequest hotspotResponsesRequest,
                                             HttpListener<String> listener) {
        try {
            String requestUrl = SCHEDULED_HOTSPOT_RESPONSE.replace("{sessionId}", sessionId.toString());
            requestUrl = requestUrl.replace("{questionId}", questionId.toString());

            HttpRequest request = new HttpRequest<>(
                    Request.Method.PUT,
                    baseUrl + requestUrl,
                    hotspotResponsesRequest,
                    String.class,
                    requestTag,
                    listener);
            // Hotspot uses version FOUR, unlike the other submit calls.
            request.setApiVersion(ApiVersion.FOUR);

            HttpRequestQueue.getInstance().addToQueue(request);
        } catch (JsonProcessingException ex) {
            Loggable.logException(requestTag, ex);
            Loggable.log(Log.ERROR, requestTag, "Submit Hotspot Failed...");
        }
    }

    /**
     * Submits a true/false response for a question of the scheduled session.
     *
     * @param sessionId          - UNIQUE identifier that represent a session
     * @param questionId         - UNIQUE identifier that represent a question
     * @param trueFalseRequest   - Data Needed to send True/False Response
     * @param listener           - Listener To Get Response Data
     */
    public static void submitTrueFalseResponse(String requestTag, UUID sessionId, UUID questionId,
                                               SubmitTrueFalseRequest trueFalseRequest,
                                               HttpListener<String> listener) {
        try {
            String requestUrl = SCHEDULED_TRUE_FALSE_RESPONSE.replace("{sessionId}", sessionId.toString());
            requestUrl = requestUrl.replace("{questionId}", questionId.toString());

            HttpRequest request = new HttpRequest<>(
                    Request.Method.PUT,
                    baseUrl + requestUrl,
                    trueFalseRequest,
                    String.class,
                    requestTag,
                    listener);
            request.setApiVersion(ApiVersion.EIGHT);

            HttpRequestQueue.getInstance().addToQueue(request);
        } catch (JsonProcessingException ex) {
            Loggable.logException(requestTag, ex);
            Loggable.log(Log.ERROR, requestTag, "Submit True/False Failed...");
        }
    }

    /**
     * Submits a likert scale response for a question of the scheduled session.
     *
     * @param sessionId           - UNIQUE identifier that represent a session
     * @param questionId          - UNIQUE identifier that represent a question
     * @param likertScaleRequest  - Data Needed to send Likert Response
     * @param listener            - Listener To Get Response Data
     */
    public static void submitLikertScaleResponse(String requestTag, UUID sessionId, UUID questionId,
                                                 SubmitLikertScaleRequest likertScaleRequest,
                                                 HttpListener<String> listener) {
        try {
            String requestUrl = SCHEDULED_LIKERT_RESPONSE.replace("{sessionId}", sessionId.toString());
            requestUrl = requestUrl.replace("{questionId}", questionId.toString());

            HttpRequest request = new HttpRequest<>(
                    Request.Method.PUT,
                    baseUrl + requestUrl,
                    likertScaleRequest,
                    String.class,
                    requestTag,
                    listener);
            request.setApiVersion(ApiVersion.EIGHT);

            HttpRequestQueue.getInstance().addToQueue(request);
        } catch (JsonProcessingException ex) {
            Loggable.logException(requestTag, ex);
            Loggable.log(Log.ERROR, requestTag, "Submit Likert Scale Failed...");
        }
    }

    /**
     * Use this to submit a comment for a multiple choice question.
     *
     * @param sessionId             - UNIQUE identifier that represent a session
     * @param questionId            - UNIQUE identifier that represent a question
     * @param submitCommentRequest  - Data Needed to send Comment Response
     * @param listener              - Listener To Get Response Data
     */
    public static void submitComment(String requestTag, UUID sessionId, UUID questionId,
                                     SubmitCommentRequest submitCommentRequest, HttpListener<String> listener) {
        try {
            String requestUrl = SCHEDULED_MULTIPLE_CHOICE_COMMENT.replace("{sessionId}", sessionId.toString());
            requestUrl = requestUrl.replace("{questionId}", questionId.toString());

            HttpRequest request = new HttpRequest<>(
                    Request.Method.PUT,
                    baseUrl + requestUrl,
                    submitCommentRequest,
                    String.class,
                    requestTag,
                    listener);
            // Comments share version EIGHT with the true/false and likert submits.
            request.setApiVersion(ApiVersion.EIGHT);

            HttpRequestQueue.getInstance().addToQueue(request);
        } catch (JsonProcessingException ex) {
            Loggable.logException(requestTag, ex);
            Loggable.log(Log.ERROR, requestTag, "Submit Comment Failed...");
        }
    }

    /**
     * Use this to clear a response.
     *
     * @param sessionId  - UNIQUE identifier that represent a session
     * @param questionId - UNIQUE identifier that represent a question
     * @param listener   - Listener To Get Response Data
     */
    public static void clearResponse(String requestTag, UUID sessionId, UUID questionId,
                                     HttpListener<String> listener) {
        // This DELETE targets the base response path without a type suffix, so it clears the
        // answer whatever its question type.
        String requestUrl = SCHEDULED_QUESTION_RESPONSE.replace("{sessionId}", sessionId.toString());
        requestUrl = requestUrl.replace("{questionId}", questionId.toString());

        HttpRequest request = new HttpRequest<>(
                Request.Method.DELETE,
                baseUrl + requestUrl,
                String.class,
                requestTag,
                listener);
        request.setApiVersion(ApiVersion.FOUR);

        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Use this to clear a comment.
     *
     * @param sessionId  - UNIQUE identifier that represent a session
     * @param questionId - UNIQUE identifier that represent a question
     * @param listener   - Listener To Get Response Data
     */
    public static void clearComment(String requestTag, UUID sessionId, UUID questionId,
                                    HttpListener<String> listener) {
        // This reuses the submit-comment template, so clearing and submitting always address the
        // same resource.
        String requestUrl = SCHEDULED_MULTIPLE_CHOICE_COMMENT.replace("{sessionId}", sessionId.toString());
        requestUrl = requestUrl.replace("{questionId}", questionId.toString());

        HttpRequest request = new HttpRequest<>(
                Request.Method.DELETE,
                baseUrl + requestUrl,
                String.class,
                requestTag,
                listener);
        request.setApiVersion(ApiVersion.FOUR);

        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Parses Session Errors from Session API Calls.
     *
     * @param requestTag - Tag to identify this request (Optional)
     * @param error      - Error thrown during API request
     * @return SessionError object parsed from the passed in HttpException.
     */
    public static SessionError parseSessionError(String requestTag, HttpException error) {
        // The method always returns an object and never null: an empty SessionError when error is
        // null, or when the status is neither 412 nor 404.
        SessionError responseError = new SessionError();
        if (error != null) {
            // Only on 412 is the error body parsed into a SessionError.
            if (error.getStatusCode() == HttpURLConnection.HTTP_PRECON_FAILED) {
                try {
                    // If parsing fails, the exception is logged and the empty SessionError created
                    // above is returned.
                    responseError = JsonUtility.convertToObject(
                            error.getErrorJson(), SessionError.class);
                } catch (IOException ex) {
                    Loggable.logException(requestTag, ex);
                    Loggable.log(Log.ERROR, requestTag, "Failed Parsing SessionError...");
                }
            } else if (error.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                // A 404 has no body to parse, so the type is set directly to SESSION_NOT_FOUND.
                responseError.setType(SessionErrorType.SESSION_NOT_FOUND);
            }
        }
        return responseError;
    }

    /**
     * Parses AttendanceSessionErrors from Attendance API Calls.
     *
     * @param requestTag - Tag to identify this request (Optional)
     * @param error      - Error thrown during API request
     * @return AttendanceSessionError object parsed from the passed in HttpException.
     */
    public static AttendanceSessionError parseAttendanceSessionError(String requestTag, HttpException error) {
        // This mirrors parseSessionError but has no 404 branch. Any status other than 412 yields
        // an empty AttendanceSessionError.
        AttendanceSessionError responseError = new AttendanceSessionError();
        if (error != null) {
            if (error.getStatusCode() == HttpURLConnection.HTTP_PRECON_FAILED) {
                try {
                    // If the 412 body fails to parse, the default object created above is kept.
                    responseError = JsonUtility.convertToObject(error.getErrorJson(),
                            AttendanceSessionError.class);
                } catch (IOException ex) {
                    Loggable.logException(requestTag, ex);
                    Loggable.log(Log.ERROR, requestTag, "Failed Parsing AttendanceSessionError...");
                }
            }
        }
        return responseError;
    }

    /**
     * Request to get the Available Scheduled Sessions for the course.
     *
     * @param requestTag - Tag to identify this request (Optional)
     * @param courseId   - UNIQUE identifier that represent a course
     * @param pageSize   - Sessions Returned Per Page
     * @param offset     - Starting Position for Paging
     * @param listener   - Optional listener to call on success or failure.
     */
    public static RequestFuture<GetSessionsResponse> getAvailableSessions(String requestTag, UUID courseId,
                                                                          int offset, int pageSize,
                                                                          HttpListener<GetSessionsResponse> listener) {
        // The listener and the future both receive the outcome of the one queued request.
        RequestFuture<GetSessionsResponse> future = RequestFuture.newFuture();
        String requestUrl = AVAILABLE_SCHEDULED_SESSIONS.replace("{courseId}", courseId.toString());
        requestUrl = requestUrl.replace("{offset}", String.valueOf(offset));
        requestUrl = requestUrl.replace("{pageSize}", String.valueOf(pageSize));

        HttpRequest request = new HttpRequest<>(
                Request.Method.GET,
                baseUrl + requestUrl,
                GetSessionsResponse.class,
                requestTag,
                listener,
                future);
        request.setApiVersion(ApiVersion.SIX);

        HttpRequestQueue.getInstance().addToQueue(request);
        return future;
    }

    /**
     * Request to get the Upcoming Scheduled Sessions for the course.
     *
     * @param requestTag - Tag to identify this request (Optional)
     * @param courseId   - UNIQUE identifier that represent a course
     * @param pageSize   - Sessions Returned Per Page
     * @param offset     - Starting Position for Paging
     * @param listener   - Optional listener to call on success or failure.
     */
    public static RequestFuture<GetSessionsResponse> getUpcomingSessions(String requestTag, UUID courseId,
                                                                         int offset, int pageSize,
                                                                         HttpListener<GetSessionsResponse> listener) {
        RequestFuture<GetSessionsResponse> future = RequestFuture.newFuture();
        String requestUrl = UPCOMING_SCHEDULED_SESSIONS.replace("{courseId}", courseId.toString());
        requestUrl = requestUrl.replace("{offset}", String.valueOf(offset));
        requestUrl = requestUrl.replace("{pageSize}", String.valueOf(pageSize));

        HttpRequest request = new HttpRequest<>(
                Request.Method.GET,
                baseUrl + requestUrl,
                GetSessionsResponse.class,
                requestTag,
                listener,
                future);
        request.setApiVersion(ApiVersion.SIX);

        HttpRequestQueue.getInstance().addToQueue(request);
        return future;
    }

    /**
     * Request to get the Scheduled Session Overview for the course.
     *
     * @param requestTag - Tag to identify this request (Optional)
     * @param courseId   - UNIQUE identifier that represent a course
     * @param listener   - Optional listener to call on success or failure.
     */
    public static void getScheduledSessionsOverview(String requestTag, UUID courseId,
                                                    HttpListener<GetScheduledSessionsOverviewResponse> listener) {
        String requestUrl = SCHEDULED_SESSIONS_OVERVIEW.replace("{courseId}", courseId.toString());

        HttpRequest request = new HttpRequest<>(
                Request.Method.GET,
                baseUrl + requestUrl,
                GetScheduledSessionsOverviewResponse.class,
                requestTag,
                listener);
        request.setApiVersion(ApiVersion.SEVEN);

        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Use this to attend the attendance session of the course.
     *
     * @param requestTag        - Tag to identify this request (Optional)
     * @param courseId          - UNIQUE identifier that represent a course
     * @param attendSessionData - Session Attendance Information
     * @param listener          - Optional listener to call on success or failure.
     */
    public static void attendSession(String requestTag, UUID courseId,
                                     AttendSessionRequest attendSessionData,
                                     HttpListener<AttendSessionResponse> listener) {
        // The URL is built outside the try, so a null courseId throws NullPointerException to the
        // caller instead of being logged.
        String requestUrl = SCHEDULED_ATTENDANCE_SESSION.replace("{courseId}", courseId.toString());
        try {
            HttpRequest request = new HttpRequest<>(
                    Request.Method.POST, baseUrl + requestUrl,
                    attendSessionData,
                    AttendSessionResponse.class,
                    requestTag,
                    listener);
            request.setApiVersion(ApiVersion.TWO);

            HttpRequestQueue.getInstance().addToQueue(request);
        } catch (JsonProcessingException ex) {
            Loggable.logException(requestTag, ex);
            // When the body cannot be serialized, only a log entry is written. The listener is not
            // notified and no request is sent.
            Loggable.log(Log.ERROR, requestTag, "Failed Attending Session: JsonProcessingException...");
        }
    }

    /**
     * Request to get the participant's attendance status for the course.
     *
     * @param requestTag - Tag to identify this request (Optional)
     * @param courseId   - UNIQUE identifier that represent a course
     * @param listener   - Optional listener to call on success or failure.
     */
    public static void getParticipantAttendanceStatus(String requestTag, UUID courseId,
                                                      HttpListener<GetParticipantAttendanceStatusResponse> listener) {
        String requestUrl = PARTICIPANT_ATTENDANCE_STATUS.replace("{courseId}", courseId.toString());

        HttpRequest request = new HttpRequest<>(
                Request.Method.GET,
                baseUrl + requestUrl,
                GetParticipantAttendanceStatusResponse.class,
                requestTag,
                listener);
        // GET on the same path that attendSession POSTs to; both use version TWO.
        request.setApiVersion(ApiVersion.TWO);

        HttpRequestQueue.getInstance().addToQueue(request);
    }
}
