/*
 * Submits a typed short answer for one scheduled question. makeApiCall wraps the text from setText
 * in a SubmitShortAnswerRequest and sends it with the inherited session and question ids.
 */
package com.quataTec.Responseware.api.loaders.scheduling;

import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;
import com.quataTec.Responseware.entities.session.scheduling.SubmitShortAnswerRequest;

public class SubmitShortAnswerResponseLoader extends SchedulingApiResponseLoader<String> {
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void makeApiCall(Integer page) {
        SchedulingEndpoints.submitShortAnswer(TAG, sessionId, questionId, new SubmitShortAnswerRequest(text), this);
    }
}
