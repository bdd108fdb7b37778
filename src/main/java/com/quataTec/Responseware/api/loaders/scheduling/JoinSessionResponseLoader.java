/*
 * Joins a session through SchedulingEndpoints, sending the inherited sessionId together with a
 * JoinSessionRequest held by this loader.
 */
package com.quataTec.Responseware.api.loaders.scheduling;

import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;
import com.quataTec.Responseware.entities.session.scheduling.JoinSessionRequest;

public class JoinSessionResponseLoader extends SchedulingApiResponseLoader<String> {
    /**
     * Package-private and unset until setJoinSessionRequest is called; makeApiCall passes whatever
     * value is held at call time.
     */
    JoinSessionRequest joinSessionRequest;

    public JoinSessionRequest getJoinSessionRequest() {
        return joinSessionRequest;
    }

    public void setJoinSessionRequest(JoinSessionRequest joinSessionRequest) {
        this.joinSessionRequest = joinSessionRequest;
    }

    @Override
    public void makeApiCall(Integer page) {
        SchedulingEndpoints.joinSession(TAG, sessionId, joinSessionRequest, this);
    }
}
