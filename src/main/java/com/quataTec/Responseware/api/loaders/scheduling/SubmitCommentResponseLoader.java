/*
 * Posts a text comment for one scheduled question. makeApiCall wraps the comment that setComment
 * stored in a SubmitCommentRequest and sends it with the inherited session and question ids, so
 * setComment must be called first.
 */
package com.quataTec.Responseware.api.loaders.scheduling;

import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;
import com.quataTec.Responseware.entities.session.scheduling.SubmitCommentRequest;

public class SubmitCommentResponseLoader extends SchedulingApiResponseLoader<String> {
    private String comment;

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public void makeApiCall(Integer page) {
        SchedulingEndpoints.submitComment(TAG, sessionId, questionId, new SubmitCommentRequest(comment), this);
    }
}
