package com.quataTec.Responseware.api.http;

/**
 * Failed HTTP request: the status code of the reply and, when the reply had a body, its raw JSON.
 */
public class HttpException extends Exception
{
    /**
     * Shared error for failures without a network response (timeouts, no connection); its status
     * code is 0.
     */
    public static final HttpException DEFAULT_ERROR = new HttpException(0);

    /**
     * 0 means no response was received, as in DEFAULT_ERROR.
     */
    private final int statusCode;
    /**
     * Stays null when the reply had no body; it is set after construction.
     */
    private String errorJson;

    public HttpException(int statusCode)
    {
        super("HTTP status code " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public String getErrorJson()
    {
        return errorJson;
    }

    public void setErrorJson(String errorJson)
    {
        // Changes only this instance, but DEFAULT_ERROR is shared, so JSON set on it is seen by
        // every failure that uses it.
        this.errorJson = errorJson;
    }
}
