/*
 * Submits a numeric answer for the inherited sessionId and questionId, wrapping the stored Double
 * in a new SubmitNumericRequest each time makeApiCall runs.
 */
package com.quataTec.Responseware.api.loaders.scheduling;

import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;
import com.quataTec.Responseware.entities.session.scheduling.SubmitNumericRequest;

public class SubmitNumericResponseLoader extends SchedulingApiResponseLoader<String> {
    /**
     * Boxed, so it stays null until setNumeric is called.
     */
    private Double numeric;

    public Double getNumeric() {
        return numeric;
    }

    public void setNumeric(Double numeric) {
        this.numeric = numeric;
    }

    @Override
    public void makeApiCall(Integer page) {
        SchedulingEndpoints.submitNumericResponse(TAG, sessionId, questionId, new SubmitNumericRequest(numeric), this);
    }
}
