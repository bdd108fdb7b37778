/*
 * Static builders for API Gateway calls. Each method forms a URL from the shared baseUrl, or from
 * a fixed region URL, and wraps it in an HttpRequest with a response type, an optional body and an
 * API version. It then adds the request to the HttpRequestQueue singleton, with the caller's tag
 * and listener passed straight into the request. setBaseUrl must run before any call other than
 * getRegion, because the other URLs are built by concatenating onto baseUrl. Subclasses reuse the
 * base URL and the placeholder constants.
 */
package com.quataTec.Responseware.api.endpoints;

import android.util.Log;

import com.android.volley.Request;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.quataTec.Responseware.BuildConfig;
import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.api.enums.ApiVersion;
import com.quataTec.Responseware.api.http.HttpListener;
import com.quataTec.Responseware.api.http.HttpRequest;
import com.quataTec.Responseware.api.http.HttpRequestQueue;
import com.quataTec.Responseware.entities.ApplicationVersion;
import com.quataTec.Responseware.entities.account.UpdateEmailRequest;
import com.quataTec.Responseware.entities.account.UpdateUserRequest;
import com.quataTec.Responseware.entities.account.UserSettings;
import com.quataTec.Responseware.entities.region.RegionList;
import com.quataTec.Responseware.entities.user.LmsList;
import com.quataTec.Responseware.entities.user.User;
import com.quataTec.Responseware.utility.Loggable;
import com.quataTec.Responseware.utility.PreferencesUtility;

public class ApiGatewayEndpoints {

    /**
     * Path suffixes are appended to baseUrl as they stand, so baseUrl must not end with a slash.
     */
    protected static final String VERSION = "/version";
    /**
     * Placeholder tokens are substituted with String.replace, which replaces every occurrence.
     */
    protected static final String ORG_ID = "{orgId}";

    protected static final String SIGN_OUT = "/authentication/signOut";
    protected static final String USERS = "/account-api/users";
    protected static final String USERS_EMAIL = "/account-api/users/email";
    protected static final String LMSES = "/account-api/organizations/{orgId}/lmses";
    protected static final String USER_SETTINGS = "/userSettings/android";

    /**
     * Full URLs used in place of baseUrl, since the region lookup happens before a regional base
     * URL is known.
     */
    protected static final String API_GATEWAY_REGION = "https://api.vendor.example/api/region";
    protected static final String API_GATEWAY_TEST_REGION = "https://api.test.vendor.example/api/region"; //Region EP for test builds

    protected static final int DEFAULT_PAGE_SIZE = 100;
    /**
     * Placeholders that subclasses fill in, e.g. in the CoursesEndpoints course list URL.
     */
    protected static final String OFFSET_PARAM = "{offset}";
    protected static final String PAGE_SIZE_PARAM = "{pageSize}";

    protected static final String SESSION_ID = "{sessionId}";
    protected static final String QUESTION_ID = "{questionId}";
    protected static final String COURSE_ID = "{courseId}";

    /**
     * Shared by this class and its subclasses. Until it is set, URLs built from it start with
     * "null".
     */
    protected static String baseUrl;

    public static void setBaseUrl(String baseUrl) {
        ApiGatewayEndpoints.baseUrl = baseUrl;
    }

    //The region EP uses the fixed API Gateway URL rather than the regional base URL.
    public static void getRegion(String tag, HttpListener<RegionList> responseListener) {
        // The test URL is the default, and the condition below switches to production.
        String url = API_GATEWAY_TEST_REGION;
        // The preference inverts the build's choice. A production build without the preference
        // uses the production URL, and with it uses the test URL. A non-production build does the
        // opposite.
        if (PreferencesUtility.getBoolean(MainApplication.getApplication().getString(R.string.preference_key_region_endpoint),
                false) ? !BuildConfig.IS_PROD : BuildConfig.IS_PROD) {
            url = API_GATEWAY_REGION;
        }
        HttpRequest<RegionList> request = new HttpRequest(Request.Method.GET, url, RegionList.class, tag, responseListener);
        // Each endpoint pins its own ApiVersion on the request, and the values differ from call to
        // call.
        request.setApiVersion(ApiVersion.FOUR);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    public static void getUser(String tag, HttpListener<User> responseListener) {
        String url = baseUrl + USERS;
        HttpRequest<User> request = new HttpRequest(Request.Method.GET, url, User.class, tag, responseListener);
        request.setApiVersion(ApiVersion.TWELVE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    public static void getLmses(String orgId, String tag, HttpListener<LmsList> responseListener) {
        // For example, orgId "42" gives baseUrl + "/account-api/organizations/42/lmses". A null
        // orgId makes String.replace throw NullPointerException.
        String url = baseUrl + LMSES.replace(ORG_ID, orgId);
        HttpRequest<LmsList> request = new HttpRequest(Request.Method.GET, url, LmsList.class, tag, responseListener);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    public static void signOut(String tag, HttpListener<String> responseListener) {
        String url = baseUrl + SIGN_OUT;
        // The response is read as a plain String.
        HttpRequest<String> request = new HttpRequest(Request.Method.GET, url, String.class, tag, responseListener);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    public static void getSupportedVersion(String tag, HttpListener<ApplicationVersion> responseListener) {
        String url = baseUrl + VERSION;
        HttpRequest<ApplicationVersion> request = new HttpRequest(Request.Method.GET, url, ApplicationVersion.class, tag, responseListener);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    /**
     * Unlike updateUser, errors from building the request are not caught here and reach the
     * caller.
     */
    public static void updateUserEmail(String tag, String email, HttpListener<String> responseListener) throws Exception {
        String url = baseUrl + USERS_EMAIL;
        UpdateEmailRequest updateEmailRequest = new UpdateEmailRequest(email);
        // This constructor form also takes the request body object.
        HttpRequest<String> request = new HttpRequest(Request.Method.PUT, url, updateEmailRequest, String.class, tag, responseListener);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    public static void updateUser(String tag, String firstName, String lastName, String preferredName, String timeZone, String language, HttpListener<String> responseListener) {
        try {
            String url = baseUrl + USERS;
            UpdateUserRequest updateUserRequest = new UpdateUserRequest(firstName, lastName, preferredName, timeZone, language);
            HttpRequest<String> request = new HttpRequest(Request.Method.PUT, url, updateUserRequest, String.class, tag, responseListener);
            // This call pins version FOURTEEN, unlike the other user calls.
            request.setApiVersion(ApiVersion.FOURTEEN);
            HttpRequestQueue.getInstance().addToQueue(request);
        } catch (JsonProcessingException exception) {
            Loggable.logException(tag, exception);
            Loggable.log(Log.ERROR, tag, "Write User Update Failed...");
        }
    }

    public static void getUserSettings(String tag, HttpListener<UserSettings> responseListener) {
        String url = baseUrl + USER_SETTINGS;
        HttpRequest<UserSettings> request = new HttpRequest(Request.Method.GET, url, UserSettings.class, tag, responseListener);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }

    public static void updateUserSettings(String tag, UserSettings userSettings, HttpListener<String> responseListener) {
        try {
            String url = baseUrl + USER_SETTINGS;
            // Uses the same path as getUserSettings, but as a POST that carries the settings
            // object as its body.
            HttpRequest<String> request = new HttpRequest(Request.Method.POST, url, userSettings, String.class, tag, responseListener);
            request.setApiVersion(ApiVersion.ONE);
            HttpRequestQueue.getInstance().addToQueue(request);
        } catch (JsonProcessingException exception) {
            Loggable.logException(tag, exception);
            Loggable.log(Log.ERROR, tag, "Write User Settings Failed...");
        }
    }
}
