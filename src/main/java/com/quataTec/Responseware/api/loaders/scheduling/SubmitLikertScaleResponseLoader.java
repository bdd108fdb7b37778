/*
 * Submits a Likert-scale answer for the inherited sessionId and questionId, wrapping the single
 * stored UUID in a SubmitLikertScaleRequest built anew on each makeApiCall.
 */
package com.quataTec.Responseware.api.loaders.scheduling;

import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;
import com.quataTec.Responseware.entities.session.scheduling.SubmitLikertScaleRequest;

import java.util.UUID;

public class SubmitLikertScaleResponseLoader extends SchedulingApiResponseLoader<String> {
    private UUID responses;

    public void setResponses(UUID responses){
        this.responses = responses;
    }

    @Override
    public void makeApiCall(Integer page) {
        SchedulingEndpoints.submitLikertScaleResponse(TAG, sessionId, questionId, new SubmitLikertScaleRequest(responses), this);
    }
}
