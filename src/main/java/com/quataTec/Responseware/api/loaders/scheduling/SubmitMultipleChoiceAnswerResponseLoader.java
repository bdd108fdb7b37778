/*
 * Submits a multiple-choice answer for the inherited sessionId and questionId. The list of chosen
 * UUIDs is kept by reference and wrapped in a new SubmitMultipleChoiceAnswerRequest on each
 * makeApiCall, so edits to the list after setResponses still reach the request.
 */
package com.quataTec.Responseware.api.loaders.scheduling;

import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;
import com.quataTec.Responseware.entities.session.scheduling.SubmitMultipleChoiceAnswerRequest;

import java.util.ArrayList;
import java.util.UUID;

public class SubmitMultipleChoiceAnswerResponseLoader extends SchedulingApiResponseLoader<String> {
    private ArrayList<UUID> responses;

    public void setResponses(ArrayList<UUID> responses){
        this.responses = responses;
    }

    @Override
    public void makeApiCall(Integer page) {
        SchedulingEndpoints.submitMultipleChoiceAnswer(TAG, sessionId, questionId, new SubmitMultipleChoiceAnswerRequest(responses), this);
    }
}
