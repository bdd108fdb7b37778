/*
 * Loads the content of one polling question via StudentPollingEndpoints, using a String question
 * id, not a UUID, that setQuestionId must supply before makeApiCall runs.
 */
package com.quataTec.Responseware.api.loaders.session;

import com.quataTec.Responseware.api.endpoints.StudentPollingEndpoints;
import com.quataTec.Responseware.api.loaders.ApiResponseLoader;
import com.quataTec.Responseware.entities.session.polling.question.Content;

public class GetContentResponseLoader extends ApiResponseLoader<Content> {
    private String questionId;

    public void setQuestionId(String questionId){
        this.questionId = questionId;
    }

    @Override
    public void makeApiCall(Integer page) {
       StudentPollingEndpoints.getContent(questionId, TAG, this);
    }
}
