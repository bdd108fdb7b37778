/*
 * Fetches one page of questions for the inherited sessionId through SchedulingEndpoints, passing
 * the page argument through; questionId is not used here.
 */
package com.quataTec.Responseware.api.loaders.scheduling;

import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;
import com.quataTec.Responseware.entities.session.scheduling.GetQuestionsResponse;

public class GetQuestionsResponseLoader extends SchedulingApiResponseLoader<GetQuestionsResponse> {
    @Override
    public void makeApiCall(Integer page) {
        SchedulingEndpoints.getQuestions(TAG, sessionId, page, this);
    }
}
