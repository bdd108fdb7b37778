/*
 * Submits one hotspot answer, a single Coordinates point, through StudentPollingEndpoints, wrapped
 * in a new SubmitHotspotResponsesRequest on each makeApiCall.
 */
package com.quataTec.Responseware.api.loaders.session;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.quataTec.Responseware.api.endpoints.StudentPollingEndpoints;
import com.quataTec.Responseware.api.http.HttpException;
import com.quataTec.Responseware.api.loaders.ApiResponseLoader;
import com.quataTec.Responseware.entities.session.polling.SubmitHotspotResponsesRequest;
import com.quataTec.Responseware.entities.session.polling.question.Coordinates;

public class SubmitHotspotResponsesResponseLoader extends ApiResponseLoader<String> {
    private Coordinates pointResponse;

    /**
     * Holds one point; each call replaces the previous one.
     */
    public void setResponses(Coordinates pointResponse) {
        this.pointResponse = pointResponse;
    }

    @Override
    public void makeApiCall(Integer page) {

        try {
            StudentPollingEndpoints.submitHotspotResponses(new SubmitHotspotResponsesRequest(pointResponse), TAG, this);
        } catch (JsonProcessingException e) {
            // A JSON processing failure is reported through onError as the default HTTP error
            // instead of being thrown.
            onError(HttpException.DEFAULT_ERROR);
        }
    }
}
