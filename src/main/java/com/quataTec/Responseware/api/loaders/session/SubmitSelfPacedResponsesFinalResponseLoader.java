/*
 * Sends the stored SelfPacedResponses through the final self-paced submission endpoint, whose
 * result is typed as TestReceived where the non-final self-paced loader uses String.
 */
package com.quataTec.Responseware.api.loaders.session;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.quataTec.Responseware.api.endpoints.StudentPollingEndpoints;
import com.quataTec.Responseware.api.http.HttpException;
import com.quataTec.Responseware.api.loaders.ApiResponseLoader;
import com.quataTec.Responseware.entities.session.polling.responses.SelfPacedResponses;
import com.quataTec.Responseware.entities.session.polling.test.TestReceived;

public class SubmitSelfPacedResponsesFinalResponseLoader extends ApiResponseLoader<TestReceived> {
    private SelfPacedResponses selfPacedResponses;

    public void setSelfPacedResponses(SelfPacedResponses selfPacedResponses){
        this.selfPacedResponses = selfPacedResponses;
    }


    @Override
    public void makeApiCall(Integer page) {
        try {
            StudentPollingEndpoints.submitSelfPacedResponsesFinal(selfPacedResponses, TAG, this);
        } catch (JsonProcessingException e) {
            // Only a JsonProcessingException is caught and turned into the default HTTP error
            // through onError; any other exception escapes makeApiCall.
            onError(HttpException.DEFAULT_ERROR);
        }
    }
}
