/*
 * Fetches polling session info via StudentPollingEndpoints for a String session id, unlike the
 * UUID-based scheduling loader of the same name; set the id before makeApiCall.
 */
package com.quataTec.Responseware.api.loaders.session;

import com.quataTec.Responseware.api.endpoints.StudentPollingEndpoints;
import com.quataTec.Responseware.api.loaders.ApiResponseLoader;
import com.quataTec.Responseware.entities.session.polling.info.SessionInfoResponse;

public class GetSessionInfoResponseLoader extends ApiResponseLoader<SessionInfoResponse> {
    private String sessionId;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void makeApiCall(Integer page) {
        StudentPollingEndpoints.getSessionInfo(sessionId, TAG, this);
    }
}
