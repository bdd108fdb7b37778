package com.quataTec.Responseware.entities.session.review;

import java.util.ArrayList;

/**
 * Questions of a completed session, in session order.
 */
public class GetSessionQuestionsResponse {
    /**
     * A concrete ArrayList whose order is the session's question order; null until set.
     */
    private ArrayList<Question> questions;

    public ArrayList<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<Question> questions) {
        this.questions = questions;
    }
}
