/*
 * Requests the overview of a single session, identified by the session id given through
 * setSessionId, from the results endpoint, with this loader as the listener.
 */
package com.quataTec.Responseware.api.loaders.courses;

import com.quataTec.Responseware.api.endpoints.ResultsEndpoints;
import com.quataTec.Responseware.api.http.HttpException;
import com.quataTec.Responseware.api.loaders.ApiResponseLoader;
import com.quataTec.Responseware.entities.courses.GetSessionOverviewResponse;

import java.util.UUID;

public class GetSessionOverviewResponseLoader extends ApiResponseLoader<GetSessionOverviewResponse> {

    private UUID sessionId;


    public void setSessionId(UUID sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The id argument is unused. If starting the request throws, the exception is turned into
     * onError with the default HTTP error, so listeners see a normal failure instead of the
     * exception.
     */
    @Override
    public void makeApiCall(Integer id) {
        try {
            ResultsEndpoints.getSessionOverview(TAG, sessionId, this);
        } catch (Exception e) {
            onError(HttpException.DEFAULT_ERROR);
        }
    }
}
