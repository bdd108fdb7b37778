/*
 * Course requests built on the inherited baseUrl and placeholder constants. The course list call
 * passes a Volley RequestFuture into the request alongside the listener and returns it, so the
 * caller has a future it can wait on with get in addition to the listener callback.
 */
package com.quataTec.Responseware.api.endpoints;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.quataTec.Responseware.api.enums.ApiVersion;
import com.quataTec.Responseware.api.http.HttpListener;
import com.quataTec.Responseware.api.http.HttpRequest;
import com.quataTec.Responseware.api.http.HttpRequestQueue;
import com.quataTec.Responseware.entities.courses.GetCourseSettingsResponse;
import com.quataTec.Responseware.entities.courses.GetCoursesResponse;

import java.util.UUID;

public class CoursesEndpoints extends ApiGatewayEndpoints {
    /**
     * Query parameters are written in as placeholders and substituted per call.
     */
    private static final String COURSES = "/courses/student?offset={offset}&pageSize={pageSize}";
    private static final String COURSE_SETTINGS = "/courses/{courseId}/settings";

    public static RequestFuture<GetCoursesResponse> getCourses(String tag, int offset, int pageSize, HttpListener<GetCoursesResponse> responseListener) {
        RequestFuture<GetCoursesResponse> future = RequestFuture.newFuture();
        // For example, offset 0 and pageSize 100 give baseUrl +
        // "/courses/student?offset=0&pageSize=100".
        String url = baseUrl + COURSES.replace(OFFSET_PARAM, String.valueOf(offset)).replace(PAGE_SIZE_PARAM, String.valueOf(pageSize));
        // The same future is both passed into the request and returned below.
        HttpRequest<GetCoursesResponse> request = new HttpRequest(Request.Method.GET, url, GetCoursesResponse.class, tag, responseListener, future);
        request.setApiVersion(ApiVersion.FOUR);
        HttpRequestQueue.getInstance().addToQueue(request);
        return future;
    }

    public static void getCourseSettings(String tag, UUID courseId, HttpListener<GetCourseSettingsResponse> responseListener) {
        // UUID.toString gives the hyphenated 36-character form. A null courseId throws
        // NullPointerException before anything is queued.
        String url = baseUrl + COURSE_SETTINGS.replace(COURSE_ID, courseId.toString());
        HttpRequest<GetCourseSettingsResponse> request = new HttpRequest(Request.Method.GET, url, GetCourseSettingsResponse.class, tag, responseListener);
        request.setApiVersion(ApiVersion.FIVE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }
}
