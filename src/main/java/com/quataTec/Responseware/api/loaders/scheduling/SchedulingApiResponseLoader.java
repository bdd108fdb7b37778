/*
 * Base for the scheduling loaders, holding the session and question ids their makeApiCall methods
 * read; each subclass uses one or both, so callers set them first.
 */
package com.quataTec.Responseware.api.loaders.scheduling;

import com.quataTec.Responseware.api.loaders.ApiResponseLoader;

import java.util.UUID;

public abstract class SchedulingApiResponseLoader<T> extends ApiResponseLoader<T> {
    protected UUID questionId;
    protected UUID sessionId;

    public void setSessionId(UUID sessionId) {
        this.sessionId = sessionId;
    }

    public void setQuestionId(UUID questionId) {
        this.questionId = questionId;
    }
}
