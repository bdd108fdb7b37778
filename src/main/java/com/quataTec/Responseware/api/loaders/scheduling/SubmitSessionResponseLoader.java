/*
 * Submits the whole session identified by the inherited sessionId through SchedulingEndpoints;
 * questionId and the page argument go unused.
 */
package com.quataTec.Responseware.api.loaders.scheduling;

import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;

public class SubmitSessionResponseLoader extends SchedulingApiResponseLoader<String> {
    @Override
    public void makeApiCall(Integer page) {
        SchedulingEndpoints.submitSession(TAG, sessionId, this);
    }
}
