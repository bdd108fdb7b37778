/*
 * Submits a hotspot answer for one scheduled question. The coordinates stored by setCoordinates
 * are wrapped in a SubmitHotspotResponsesRequest when makeApiCall runs and are sent with the
 * inherited session and question ids, so setCoordinates must be called before that.
 */
package com.quataTec.Responseware.api.loaders.scheduling;

import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;
import com.quataTec.Responseware.entities.session.polling.question.Coordinates;
import com.quataTec.Responseware.entities.session.scheduling.SubmitHotspotResponsesRequest;

public class SubmitHotspotResponseLoader extends SchedulingApiResponseLoader<String> {
    private Coordinates coordinates;

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public void makeApiCall(Integer page) {
        SchedulingEndpoints.submitHotspotResponse(TAG, sessionId, questionId, new SubmitHotspotResponsesRequest(coordinates), this);
    }
}
