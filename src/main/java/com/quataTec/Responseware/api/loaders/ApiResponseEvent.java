/*
 * Result handed to observers: on success the response with a null exception, on error a null
 * response with the exception.
 */
package com.quataTec.Responseware.api.loaders;

import com.quataTec.Responseware.api.http.HttpException;

public class ApiResponseEvent<T>
{
    private T response;
    private HttpException httpException;

    public ApiResponseEvent(T response, HttpException httpException)
    {
        this.response = response;
        this.httpException = httpException;
    }

    public T getResponse()
    {
        return response;
    }

    public HttpException getHttpException()
    {
        return httpException;
    }
}
