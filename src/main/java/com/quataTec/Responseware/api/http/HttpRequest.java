/*
 * Sends one Volley HTTP call with a JSON body and turns the reply into an object of the given
 * class, or into raw text when that class is String. Every outcome goes to an optional
 * RequestFuture and to an optional HttpListener. Construction checks the method, URL and tag, and
 * sets a 5-second timeout with no retries. Headers are built on each request from apiVersion and
 * hasApplicationId, which callers set before queuing. Failures are recorded as analytics events
 * that include the minutes since any request last reached response parsing, a time kept in a
 * static field shared by all instances.
 */
package com.quataTec.Responseware.api.http;

import android.os.Bundle;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.RequestFuture;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.analytics.EventName;
import com.quataTec.Responseware.analytics.EventParameter;
import com.quataTec.Responseware.api.enums.ApiVersion;
import com.quataTec.Responseware.api.enums.HeaderKey;
import com.quataTec.Responseware.api.enums.HeaderValue;
import com.quataTec.Responseware.utility.JsonUtility;
import com.quataTec.Responseware.utility.Loggable;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest<T> extends JsonRequest<T>
{
    private final String TAG = HttpRequest.class.getSimpleName();
    
    /**
     * Response header whose presence triggers saving the current cookies in parseNetworkResponse.
     */
    private static final String SET_COOKIE_KEY = "Set-Cookie";
    
    private Class<T> clazz;
    private String urlString;
    private HttpListener<T> httpListener;
    private ApiVersion apiVersion;
    private boolean hasApplicationId = true;

    /**
     * Shared by every instance: zero until the first response reaches parseNetworkResponse, then
     * the wall-clock millis of the latest one; read only by logNetworkError.
     */
    private static long lastSuccess;
    
    /**
     * Every public constructor ends here; the future may be null, in which case results reach
     * callers only through the HttpListener.
     */
    private HttpRequest(int method, String url, String requestBody, Class<T> clazz, String tag, HttpListener<T> httpListener, RequestFuture<T> future)
    {
        // The future is passed as both the success listener and the error listener, so it
        // completes on either outcome.
        super(method, url, requestBody, future, future);

        // Runs after super because Java requires the super call first; a bad argument throws
        // InvalidParameterException before the request can be queued.
        validate(method, url, requestBody, tag);

        setTag(tag);
        // 5000 ms socket timeout, zero retries and a zero backoff multiplier, so a slow call fails
        // once rather than repeating.
        setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0));
    
        // Bodiless calls log here; the body-serializing constructor logs its own message with the
        // pretty-printed request.
        if(requestBody == null)
        {
            Loggable.log(Log.VERBOSE, TAG, "Preparing to make api call to %s", url);
        }
        
        urlString = url;
        this.clazz = clazz;
        this.httpListener = httpListener;
    }
    
    /**
     * Must be set before the queue asks for headers; null leaves the version header out.
     */
    public void setApiVersion(ApiVersion apiVersion)
    {
        this.apiVersion = apiVersion;
    }
    
    /**
     * Defaults to true, so the application id header is sent unless turned off before queuing.
     */
    public void setHasApplicationId(boolean hasApplicationId)
    {
        this.hasApplicationId = hasApplicationId;
    }
    
    /**
     * The request object is serialized once for the body and again for the pretty-printed log; a
     * serialization failure throws before any request exists.
     */
    public HttpRequest(int method, String url, Object requestObject, Class<T> clazz, String tag, HttpListener<T> httpListener
            , RequestFuture<T> future) throws JsonProcessingException
    {
        this(method, url, JsonUtility.convertToJson(requestObject), clazz, tag, httpListener, future);
    
        Loggable.log(Log.DEBUG, TAG, "Preparing to make api call to %s, Request JSON: %s", url,
                JsonUtility.convertToJsonPrettyPrint(requestObject));
    }
    
    /**
     * Listener-only variant: with no future, callers cannot block on the result.
     */
    public HttpRequest(int method, String url, Object requestObject, Class<T> clazz, String tag, HttpListener<T> httpListener)
            throws JsonProcessingException
    {
        this(method, url, JsonUtility.convertToJson(requestObject), clazz, tag, httpListener, null);
    }

    /**
     * For calls with no body, which validate requires for GET.
     */
    public HttpRequest(int method, String url, Class<T> clazz, String tag, HttpListener<T> httpListener
            , RequestFuture<T> future)
    {
        this(method, url, null, clazz, tag, httpListener, future);
    }
    
    public HttpRequest(int method, String url, Class<T> clazz, String tag, HttpListener<T> httpListener)
    {
        this(method, url, null, clazz, tag, httpListener, null);
    }
    
    /**
     * Returns null when converting the text to clazz throws IOException, after logging it. The
     * cookie save below runs whether or not parsing succeeded.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response)
    {
        Response<T> parsedResponse = null;
        
        try
        {
            // Stamped before decoding, so a response that later fails conversion still counts as
            // the last success.
            lastSuccess = System.currentTimeMillis();
            
            Loggable.log(Log.VERBOSE, TAG, "Status Code for url %s: %s", urlString, response.statusCode);
    
            String json;
    
            try
            {
                // Charset comes from the Content-Type header, with UTF-8 used when the header
                // names none.
                json = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.toString()));
            }
            catch (UnsupportedEncodingException e)
            {
                // If the named charset is unsupported, it falls back to Volley's own default
                // charset.
                json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            }
    
            // The log step pretty prints the body when it is a JSON object, and otherwise logs the
            // raw text.
            if(!json.isEmpty())
            {
                String logged = json;
                try
                {
                    // An indent of 2 spaces; JSON arrays and plain text throw JSONException here
                    // and are logged unformatted.
                    logged = new JSONObject(json).toString(2);
                }
                catch (JSONException e)
                {
                    // Not a JSON object; the raw text is logged.
                }
                Loggable.log(Log.DEBUG, TAG, "Raw JSON returned for URL: %s, JSON: \n %s", urlString, logged);
            }

            // Cast is only correct when T is String; for any other class the value is replaced
            // just below.
            @SuppressWarnings("unchecked")
            T requestReturn = (T) json;
            
            if (!clazz.equals(String.class))
            {
                // For example, with clazz User.class the text is mapped into a User, and the
                // mapped object is logged again as JSON.
                requestReturn = JsonUtility.convertToObject(json, clazz);
                Loggable.log(Log.DEBUG, TAG, "Response returned for URL: %s, JSON: \n %s", urlString,
                        JsonUtility.convertToJsonPrettyPrint(requestReturn));
            }

            // Cache metadata is derived from the response headers and attached to the result.
            parsedResponse = Response.success(requestReturn, HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (IOException e)
        {
            Loggable.logException(TAG, e);
        }

        //Any response that sets a cookie causes the current cookies to be saved to disk.
        if(response.headers.containsKey(SET_COOKIE_KEY))
        {
            // Sits outside the try, so a Set-Cookie header is honored even when body conversion
            // failed.
            MainApplication.getApplication().getCookieStore().saveCurrentCookiesToDisk();
        }

        return parsedResponse;
    }

    /**
     * super hands the value to the future first, so a caller blocked in future.get can resume
     * before the HttpListener sees the same value.
     */
    @Override
    protected void deliverResponse(T response)
    {
        super.deliverResponse(response);

        if(httpListener != null)
        {
            httpListener.onSuccess(response);
        }
    }

    /**
     * Order: complete the future, record analytics, notify the HttpListener, then log the
     * exception.
     */
    @Override
    public void deliverError(VolleyError error)
    {
        super.deliverError(error);

        logNetworkError(error);

        handleNetworkError(error);

        Loggable.logException(TAG, error);
    }
    
    /**
     * Built fresh on each call, so changes to apiVersion or hasApplicationId made before sending
     * take effect.
     */
    @Override
    public Map<String, String> getHeaders()
    {
        Map<String, String> params = new HashMap<>();

        params.put(HeaderKey.CONTENT_TYPE.toString(), HeaderValue.APPLICATION_JSON.toString());
        params.put(HeaderKey.ACCEPT.toString(), HeaderValue.APPLICATION_JSON.toString());

        if(apiVersion != null)
        {
            params.put(HeaderKey.API_VERSION.toString(), apiVersion.toString());
        }

        if(hasApplicationId)
        {
            params.put(HeaderKey.APPLICATION_ID.toString(), "YOUR_APPLICATION_ID");
        }

        return params;
    }

    /**
     * Volley's Method constants run from GET (0) to PATCH (7); for example, DEPRECATED_GET_OR_POST
     * (-1) is rejected, as is an empty URL or tag.
     */
    private void validate(int method, String url, String requestBody, String tag)
    {
        if(method == Method.GET && requestBody != null)
        {
            throw new InvalidParameterException("Get method does not support a request body.");
        }

        if(method < Method.GET || method > Method.PATCH
                || url == null || url.isEmpty()
                || tag == null || tag.isEmpty())
        {
            throw new InvalidParameterException("Method, Url, Tag, & Listener are required.");
        }
    }

    /**
     * An error that carries an HTTP response logs a failure event with status, host and path; any
     * other error logs only its class name.
     */
    private void logNetworkError(VolleyError error)
    {
        if(error.networkResponse != null)
        {
            Bundle params = new Bundle();

            params.putInt(EventParameter.STATUS_CODE.toString(), error.networkResponse.statusCode);

            try
            {
                // An unparsable URL drops host and path, but the event is still sent with the
                // status code.
                URL url = new URL(urlString);

                params.putString(EventParameter.HOST.toString(), url.getHost());
                params.putString(EventParameter.PATH.toString(), url.getPath());
            }
            catch (MalformedURLException e)
            {
                Loggable.log(Log.ERROR, TAG, "Unable to parse url String into URL object..");
            }
            
            // Example: lastSuccess 10:00:00 and now 10:02:59 give 179000 ms / 60000 = 2 minutes,
            // since integer division truncates. The value is omitted if nothing has succeeded yet
            // or the clock moved backwards.
            long now = System.currentTimeMillis();
            if(lastSuccess > 0 && now > lastSuccess)
            {
                long minutesSinceLastSuccess = (now - lastSuccess) / (60 * 1000);
                params.putLong(EventParameter.HTTP_LAST_SUCCESS.toString(), minutesSinceLastSuccess);
            }

            MainApplication.logAnalyticsEvent(EventName.HTTP_RESPONSE_FAILURE, params);
        }
        else
        {
            Bundle params = new Bundle();

            // The simple class name, such as TimeoutError or NoConnectionError, identifies
            // failures that had no HTTP response.
            params.putString(EventParameter.HTTP_UNKNOWN_CLASS.toString(), error.getClass().getSimpleName());

            MainApplication.logAnalyticsEvent(EventName.HTTP_UNKNOWN, params);
        }
    }

    /**
     * Builds the HttpException for the listener: status code plus error body when the server sent
     * one, or the shared DEFAULT_ERROR when no response exists.
     */
    private void handleNetworkError(VolleyError error)
    {
        if(error.networkResponse != null)
        {
            final HttpException httpException = new HttpException(error.networkResponse.statusCode);

            Loggable.log(Log.VERBOSE, TAG, "Status Code for url %s: %s", urlString, error.networkResponse.statusCode);

            if(error.networkResponse.data != null)
            {
                try
                {
                    // Unlike the success path, this decode uses Volley's default charset when the
                    // header names none, with no UTF-8 default.
                    String json = new String(error.networkResponse.data,
                            HttpHeaderParser.parseCharset(error.networkResponse.headers));

                    // An empty body leaves the exception without error JSON.
                    if(!json.isEmpty())
                    {
                        httpException.setErrorJson(json);
                        Loggable.log(Log.DEBUG, TAG, "Error json: %s", json);
                    }
                }
                catch (UnsupportedEncodingException e)
                {
                    Loggable.logException(TAG, e);
                }
            }

            if(httpListener != null)
            {
                httpListener.onError(httpException);
            }
        }
        else
        {
            if(httpListener != null)
            {
                // Timeouts and connection failures all receive the same shared DEFAULT_ERROR
                // instance.
                httpListener.onError(HttpException.DEFAULT_ERROR);
            }
        }
    }
}
