/*
 * Fetches session info for the inherited sessionId through SchedulingEndpoints; neither questionId
 * nor the page argument is used by this call.
 */
package com.quataTec.Responseware.api.loaders.scheduling;

import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;
import com.quataTec.Responseware.entities.session.scheduling.GetSessionInfoResponse;

public class GetSessionInfoResponseLoader extends SchedulingApiResponseLoader<GetSessionInfoResponse> {
    @Override
    public void makeApiCall(Integer page) {
        SchedulingEndpoints.getSessionInfo(TAG, sessionId, this);
    }
}
