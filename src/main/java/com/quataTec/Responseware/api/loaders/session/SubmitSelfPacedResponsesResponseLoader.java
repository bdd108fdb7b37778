/*
 * Sends the stored SelfPacedResponses through the non-final self-paced endpoint with a String
 * result, sharing its input type with the final-submission loader.
 */
package com.quataTec.Responseware.api.loaders.session;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.quataTec.Responseware.api.endpoints.StudentPollingEndpoints;
import com.quataTec.Responseware.api.http.HttpException;
import com.quataTec.Responseware.api.loaders.ApiResponseLoader;
import com.quataTec.Responseware.entities.session.polling.responses.SelfPacedResponses;

public class SubmitSelfPacedResponsesResponseLoader extends ApiResponseLoader<String> {
    private SelfPacedResponses selfPacedResponses;

    public void setSelfPacedResponses(SelfPacedResponses selfPacedResponses){
        this.selfPacedResponses = selfPacedResponses;
    }


    @Override
    public void makeApiCall(Integer page) {
        try {
            StudentPollingEndpoints.submitSelfPacedResponses(selfPacedResponses, TAG, this);
        } catch (JsonProcessingException e) {
            // A JsonProcessingException is reported as the default HTTP error via onError; unlike
            // the review loader, which catches every Exception, other failures propagate.
            onError(HttpException.DEFAULT_ERROR);
        }
    }
}
