/*
 * Describes the test version handed to a participant: its version ID, name, description, message
 * and list of questions. The question list is stored and returned by reference, so changes made
 * through getQuestions affect this object.
 */
package com.quataTec.Responseware.entities.session.polling.test;

import com.quataTec.Responseware.entities.session.polling.question.Question;

import java.util.List;

/**
 * The test version assigned to the participant. Jackson fills questions with an ArrayList, which
 * callers rely on.
 */
public class AssignedTest {
    private String versionId;
    private String name;
    private String description;
    private String message;
    private List<Question> questions;

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * May be null if the payload has no questions field or setQuestions was never called.
     */
    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }
}
