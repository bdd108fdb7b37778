/*
 * Submits a true/false answer for the inherited sessionId and questionId; the chosen option
 * travels as a single UUID, wrapped in a new SubmitTrueFalseRequest on each makeApiCall.
 */
package com.quataTec.Responseware.api.loaders.scheduling;

import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;
import com.quataTec.Responseware.entities.session.scheduling.SubmitTrueFalseRequest;

import java.util.UUID;

public class SubmitTrueFalseResponseLoader extends SchedulingApiResponseLoader<String> {
    private UUID responses;

    public void setResponses(UUID responses){
        this.responses = responses;
    }

    @Override
    public void makeApiCall(Integer page) {
        SchedulingEndpoints.submitTrueFalseResponse(TAG, sessionId, questionId, new SubmitTrueFalseRequest(responses), this);
    }
}
