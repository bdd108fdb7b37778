package com.quataTec.Responseware.api.endpoints;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.quataTec.Responseware.api.enums.ApiVersion;
import com.quataTec.Responseware.api.http.HttpListener;
import com.quataTec.Responseware.api.http.HttpRequest;
import com.quataTec.Responseware.api.http.HttpRequestQueue;
import com.quataTec.Responseware.entities.courses.GetCourseAttendanceSessionsResponse;
import com.quataTec.Responseware.entities.courses.GetSessionOverviewResponse;
import com.quataTec.Responseware.entities.courses.GetSessionResultsOverviewResponse;
import com.quataTec.Responseware.entities.courses.GetSessionResultsResponse;
import com.quataTec.Responseware.entities.courses.GetStudentAttendanceOverviewResponse;
import com.quataTec.Responseware.entities.session.review.GetSessionQuestionsResponse;

import java.util.UUID;

/**
 * API for Responseware Server session results and attendance results.
 * <p/>
 * Query Parameters:
 * <p/>
 * pageSize - results returned per page offset - starting position for paging
 */
public class ResultsEndpoints extends ApiGatewayEndpoints {
    /**
     * Attendance overview for the course; the template has only {courseId}, so no paging values
     * are substituted.
     */
    private static final String RESULTS_ATTENDANCE = "/results/attendance/student/courses/{courseId}";
    /**
     * The sort is fixed in the template: startTime descending, then endTime descending. This gives
     * the newest-first order that getCourseAttendanceSessions promises.
     */
    private static final String RESULTS_ATTENDANCE_SESSIONS = "/results/attendance/student/" +
            "courses/{courseId}/sessions?offset={offset}&pageSize={pageSize}&sort=startTime:DESC;endTime:DESC";
    /**
     * {offset} and {pageSize} sit in the query string, so each must be replaced before the request
     * is built, or the literal braces are sent to the server.
     */
    private static final String RESULTS_COURSE_SESSIONS = "/results/participant/" +
            "courses/{courseId}/sessions?offset={offset}&pageSize={pageSize}";
    private static final String RESULTS_COURSE_SESSIONS_OVERVIEW = "/results/participant/courses/{courseId}/overview";
    private static final String RESULTS_SESSION = "/results/participant/sessions/{sessionId}";
    private static final String RESULTS_SESSION_QUESTIONS = "/results/participant/" +
            "sessions/{sessionId}/questions?offset={offset}&pageSize={pageSize}";
    /**
     * This is the same path as RESULTS_SESSION_QUESTIONS with canBeCorrect=true appended. Both
     * share the placeholders, so one replacement sequence serves either template.
     */
    private static final String RESULTS_SESSION_QUESTIONS_WITH_CORRECTNESS = "/results/participant/" +
            "sessions/{sessionId}/questions?offset={offset}&pageSize={pageSize}&canBeCorrect=true";

    /**
     * Request to get the Session Results for the course.
     *
     * @param requestTag - Tag to identify this request (Optional)
     * @param courseId   - UNIQUE identifier that represent a course
     * @param pageSize   - Results Returned Per Page
     * @param offset     - Starting Position for Paging
     * @param listener   - Optional listener to call on success or failure.
     */
    public static RequestFuture<GetSessionResultsResponse> getSessionResults(String requestTag, UUID courseId,
                                                                             int offset, int pageSize,
                                                                             HttpListener<GetSessionResultsResponse> listener) {
        // The future is passed to the request below, which lets a caller block on the result as
        // well as, or instead of, using the listener.
        RequestFuture<GetSessionResultsResponse> future = RequestFuture.newFuture();
        // String.replace swaps every occurrence of the placeholder. A null courseId throws
        // NullPointerException here, before anything is queued.
        String requestUrl = RESULTS_COURSE_SESSIONS.replace("{courseId}", courseId.toString());
        // Offset and page size go in unchecked, so negative or zero values reach the server as
        // given. For example, offset 20 and pageSize 10 give "offset=20&pageSize=10".
        requestUrl = requestUrl.replace("{offset}", String.valueOf(offset));
        requestUrl = requestUrl.replace("{pageSize}", String.valueOf(pageSize));

        HttpRequest request = new HttpRequest<>(
                Request.Method.GET,
                baseUrl + requestUrl,
                GetSessionResultsResponse.class,
                requestTag,
                listener,
                future);
        // Each endpoint pins its own API version, and the values differ per call. Changing one
        // affects only that request.
        request.setApiVersion(ApiVersion.THREE);

        // The request is only queued here, so the returned future completes later, once the
        // response or error arrives.
        HttpRequestQueue.getInstance().addToQueue(request);
        return future;
    }

    /**
     * Request to get the Session Overview for the specified session.
     *
     * @param requestTag - Tag to identify this request (Optional)
     * @param sessionId  - UNIQUE identifier that represent a session
     * @param listener   - Optional listener to call on success or failure.
     */
    public static void getSessionOverview(String requestTag, UUID sessionId, HttpListener<GetSessionOverviewResponse> listener) {
        // A null sessionId throws NullPointerException here, and no request is queued.
        String requestUrl = RESULTS_SESSION.replace("{sessionId}", sessionId.toString());

        HttpRequest request = new HttpRequest<>(
                Request.Method.GET,
                baseUrl + requestUrl,
                GetSessionOverviewResponse.class,
                requestTag,
                listener);
        // This call has no future, so results reach the caller only through the listener.
        request.setApiVersion(ApiVersion.FIVE);

        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Use this to retrieve the question results for a specific session, 100 per page.
     *
     * @param sessionId        - Id of session to request Results data for
     * @param canBeCorrect     - Whether to request only questions that can be correct
     * @param offset           - Starting Position for Paging
     * @param listener         - Listener To Get Response Data
     */
    public static void getSessionQuestions(String requestTag, UUID sessionId, boolean canBeCorrect, int offset,
                                           HttpListener<GetSessionQuestionsResponse> listener) {
        // The template is chosen first because both variants carry the same placeholders that the
        // following replacements fill in.
        String requestUrl = canBeCorrect ?
                RESULTS_SESSION_QUESTIONS_WITH_CORRECTNESS :
                RESULTS_SESSION_QUESTIONS;
        requestUrl = requestUrl.replace("{sessionId}", sessionId.toString());
        requestUrl = requestUrl.replace("{offset}", String.valueOf(offset));
        // The page size is fixed at 100, matching the Javadoc. For example, offset 200 requests
        // the third page.
        requestUrl = requestUrl.replace("{pageSize}", String.valueOf(DEFAULT_PAGE_SIZE));


        HttpRequest request = new HttpRequest<>(
                Request.Method.GET,
                baseUrl + requestUrl,
                GetSessionQuestionsResponse.class,
                requestTag,
                listener);
        // Question results use version SIX, which is separate from the other results calls.
        request.setApiVersion(ApiVersion.SIX);

        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Request to get the Session Results Overview for the course.
     *
     * @param requestTag - Tag to identify this request (Optional)
     * @param courseId   - UNIQUE identifier that represent a course
     * @param listener   - Optional listener to call on success or failure.
     */
    public static void getSessionResultsOverview(String requestTag, UUID courseId,
                                                 HttpListener<GetSessionResultsOverviewResponse> listener) {
        // The overview has no paging, so only {courseId} is substituted.
        String requestUrl = RESULTS_COURSE_SESSIONS_OVERVIEW.replace("{courseId}", courseId.toString());

        HttpRequest request = new HttpRequest<>(
                Request.Method.GET,
                baseUrl + requestUrl,
                GetSessionResultsOverviewResponse.class,
                requestTag,
                listener);
        request.setApiVersion(ApiVersion.FOUR);

        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Request to get the Student Attendance Overview for the course.
     *
     * @param requestTag - Tag to identify this request (Optional)
     * @param courseId   - UNIQUE identifier that represent a course
     * @param listener   - Optional listener to call on success or failure.
     */
    public static void getStudentAttendanceOverview(String requestTag, UUID courseId,
                                                    HttpListener<GetStudentAttendanceOverviewResponse> listener) {
        // This uses the same base path as RESULTS_ATTENDANCE_SESSIONS, but without /sessions and
        // without paging.
        String requestUrl = RESULTS_ATTENDANCE.replace("{courseId}", courseId.toString());

        HttpRequest request = new HttpRequest<>(
                Request.Method.GET,
                baseUrl + requestUrl,
                GetStudentAttendanceOverviewResponse.class,
                requestTag,
                listener);
        request.setApiVersion(ApiVersion.TWO);

        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Request to get the attendance sessions for the course, newest first.
     *
     * @param requestTag - Tag to identify this request (Optional)
     * @param courseId   - UNIQUE identifier that represent a course
     * @param pageSize   - Results Returned Per Page
     * @param offset     - Starting Position for Paging
     * @param listener   - Optional listener to call on success or failure.
     */
    public static RequestFuture<GetCourseAttendanceSessionsResponse> getCourseAttendanceSessions(
            String requestTag, UUID courseId, int offset, int pageSize, HttpListener<GetCourseAttendanceSessionsResponse> listener) {
        // As with getSessionResults, the future lets a caller wait synchronously on the page of
        // attendance sessions.
        RequestFuture<GetCourseAttendanceSessionsResponse> future = RequestFuture.newFuture();
        String requestUrl = RESULTS_ATTENDANCE_SESSIONS.replace("{courseId}", courseId.toString());
        requestUrl = requestUrl.replace("{offset}", String.valueOf(offset));
        requestUrl = requestUrl.replace("{pageSize}", String.valueOf(pageSize));

        HttpRequest request = new HttpRequest<>(
                Request.Method.GET,
                baseUrl + requestUrl,
                GetCourseAttendanceSessionsResponse.class,
                requestTag,
                listener,
                future);
        // This call is pinned to version ONE, unlike the overview for the same course, which uses
        // version TWO.
        request.setApiVersion(ApiVersion.ONE);

        HttpRequestQueue.getInstance().addToQueue(request);
        return future;
    }
}
