/*
 * Clears the stored response for the inherited sessionId and questionId through
 * SchedulingEndpoints; the page argument is unused.
 */
package com.quataTec.Responseware.api.loaders.scheduling;

import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;

public class ClearResponseLoader extends SchedulingApiResponseLoader<String> {
    @Override
    public void makeApiCall(Integer page) {
        SchedulingEndpoints.clearResponse(TAG, sessionId, questionId, this);
    }
}
