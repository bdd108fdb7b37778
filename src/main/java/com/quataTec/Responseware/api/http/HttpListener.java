/*
 * Callback pair through which a request reports its parsed response or an HttpException.
 */
package com.quataTec.Responseware.api.http;

public interface HttpListener <T>
{
    void onSuccess(T response);
    void onError(HttpException httpException);
}
