/*
 * Requests for the polling server, which keeps its own base URL separate from ApiGatewayEndpoints.
 * It builds an OkHttp GET request for the participant websocket path and queues a Volley POST to
 * continue a session. setBaseUrl must be called first.
 */
package com.quataTec.Responseware.api.endpoints;

import com.quataTec.Responseware.api.enums.ApiVersion;
import com.quataTec.Responseware.api.http.HttpListener;
import com.quataTec.Responseware.api.http.HttpRequest;
import com.quataTec.Responseware.api.http.HttpRequestQueue;

import okhttp3.Request;

public class PollingEndpoints {
    private static final String POLLING_SERVER = "polling-server";
    private static final String POLLING_WEBSOCKET = "/pollingParticipant/v01/websocket";
    private static final String CONTINUE_SESSION = "/continueSession";

    /**
     * Separate from the ApiGatewayEndpoints base URL and set only through setBaseUrl below.
     */
    private static String baseUrl;

    public static void setBaseUrl(String baseUrl) {
        PollingEndpoints.baseUrl = baseUrl + POLLING_SERVER;
    }

    public static Request webSocketRequest() {
        Request.Builder requestBuilder = new Request.Builder();
        String url = baseUrl + POLLING_WEBSOCKET;
        // OkHttp's url(String) throws IllegalArgumentException if the combined string is not a
        // valid URL.
        return requestBuilder.get().url(url).build();
    }

    public static void continueSession(String tag, HttpListener<String> responseListener) {
        String url = baseUrl + CONTINUE_SESSION;
        // The Volley method is fully qualified because okhttp3.Request is the imported Request
        // here.
        HttpRequest<String> request = new HttpRequest(com.android.volley.Request.Method.POST, url, String.class, tag, responseListener);
        request.setApiVersion(ApiVersion.ONE);
        HttpRequestQueue.getInstance().addToQueue(request);
    }
}
