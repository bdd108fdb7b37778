/*
 * Loads a page of questions for one review session through ResultsEndpoints, passing this loader
 * itself along with the stored session id and correctness flag. Both values are read only when
 * makeApiCall runs, so they must be set before then.
 */
package com.quataTec.Responseware.api.loaders.review;

import com.quataTec.Responseware.api.endpoints.ResultsEndpoints;
import com.quataTec.Responseware.api.http.HttpException;
import com.quataTec.Responseware.api.loaders.ApiResponseLoader;
import com.quataTec.Responseware.entities.session.review.GetSessionQuestionsResponse;

import java.util.UUID;

public class GetSessionQuestionsResponseLoader extends ApiResponseLoader<GetSessionQuestionsResponse> {
    private UUID sessionId;
    private boolean withCorrectnessOnly = false;

    public void setSessionId(UUID sessionId){
        this.sessionId = sessionId;
    }

    public void setWithCorrectnessOnly(boolean withCorrectnessOnly){
        this.withCorrectnessOnly = withCorrectnessOnly;
    }

    @Override
    public void makeApiCall(Integer page) {
        try{
            ResultsEndpoints.getSessionQuestions(TAG, sessionId, withCorrectnessOnly, page, this);
        }
        catch(Exception e){
            // Any exception thrown while starting the request is caught and reported through
            // onError as the default HTTP error instead of propagating.
            onError(HttpException.DEFAULT_ERROR);
        }
    }
}
