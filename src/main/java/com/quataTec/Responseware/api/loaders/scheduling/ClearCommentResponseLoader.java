/*
 * Clears the comment for the inherited sessionId and questionId through SchedulingEndpoints; the
 * page argument is ignored.
 */
package com.quataTec.Responseware.api.loaders.scheduling;

import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;

public class ClearCommentResponseLoader extends SchedulingApiResponseLoader<String> {
    @Override
    public void makeApiCall(Integer page) {
        SchedulingEndpoints.clearComment(TAG, sessionId, questionId, this);
    }
}
