/*
 * Sends the stored Responses object through StudentPollingEndpoints.submitResponses as it is,
 * without wrapping it in a request object.
 */
package com.quataTec.Responseware.api.loaders.session;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.quataTec.Responseware.api.endpoints.StudentPollingEndpoints;
import com.quataTec.Responseware.api.http.HttpException;
import com.quataTec.Responseware.api.loaders.ApiResponseLoader;
import com.quataTec.Responseware.entities.session.polling.responses.Responses;

public class SubmitPresentationResponsesResponseLoader extends ApiResponseLoader<String> {
    private Responses responses;

    public void setResponses(Responses responses){
        this.responses = responses;
    }


    @Override
    public void makeApiCall(Integer page) {

        try {
            StudentPollingEndpoints.submitResponses(responses, TAG, this);
        } catch (JsonProcessingException e) {
            // A JsonProcessingException from the endpoint call is reported through onError as the
            // default HTTP error instead of propagating; other exceptions are not caught here.
            onError(HttpException.DEFAULT_ERROR);
        }
    }
}
