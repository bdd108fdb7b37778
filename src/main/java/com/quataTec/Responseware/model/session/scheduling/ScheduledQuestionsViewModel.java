/*
 * Keeps the questions of a scheduled session, the viewed and selected positions, and the count of
 * questions that are not info slides. handleRecovery runs over a loaded list to choose where to
 * resume and to revert pending answers on questions already submitted. It reads the list without a
 * null check, so setQuestions must come first. Each submit or clear method builds a new loader,
 * sets the session and question ids plus any payload, and passes the caller's observer to load, so
 * results come back only through that observer.
 */
package com.quataTec.Responseware.model.session.scheduling;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.api.loaders.scheduling.ClearCommentResponseLoader;
import com.quataTec.Responseware.api.loaders.scheduling.ClearResponseLoader;
import com.quataTec.Responseware.api.loaders.scheduling.SubmitCommentResponseLoader;
import com.quataTec.Responseware.api.loaders.scheduling.SubmitHotspotResponseLoader;
import com.quataTec.Responseware.api.loaders.scheduling.SubmitLikertScaleResponseLoader;
import com.quataTec.Responseware.api.loaders.scheduling.SubmitMultipleChoiceAnswerResponseLoader;
import com.quataTec.Responseware.api.loaders.scheduling.SubmitNumericResponseLoader;
import com.quataTec.Responseware.api.loaders.scheduling.SubmitShortAnswerResponseLoader;
import com.quataTec.Responseware.api.loaders.scheduling.SubmitTrueFalseResponseLoader;
import com.quataTec.Responseware.entities.session.polling.question.Coordinates;
import com.quataTec.Responseware.entities.session.scheduling.Question;
import com.quataTec.Responseware.entities.session.scheduling.QuestionType;
import com.quataTec.Responseware.model.BaseViewModel;
import com.quataTec.Responseware.utility.StringUtility;

import java.util.ArrayList;
import java.util.UUID;

public class ScheduledQuestionsViewModel extends BaseViewModel {

    // Variables
    private ArrayList<Question> questions;
    /**
     * -1 means no resume point has been picked; handleRecovery fills it only while it is still -1,
     * so a value set earlier survives recovery.
     */
    private int questionIndexCurrentlyViewed = -1;
    private int questionListIndexSelected = -1;
    /**
     * Written by handleRecovery; it leaves out info slides, so it can be smaller than the list
     * size.
     */
    private int questionCount = 0;

    /** Object Lifecycle */
    public ArrayList<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<Question> questions) {
        this.questions = questions;
    }

    public int getQuestionIndexCurrentlyViewed() {
        return questionIndexCurrentlyViewed;
    }

    public void setQuestionIndexCurrentlyViewed(int questionIndexCurrentlyViewed) {
        this.questionIndexCurrentlyViewed = questionIndexCurrentlyViewed;
    }

    public int getQuestionListIndexSelected() {
        return questionListIndexSelected;
    }

    public void setQuestionListIndexSelected(int questionListIndexSelected) {
        this.questionListIndexSelected = questionListIndexSelected;
    }

    public int getLastQuestionIndex() {
        // Needs the list to be set; an empty list gives -1.
        return getQuestions().size() - 1;
    }

    public Question getQuestionByIndex(int index) {
        if (getQuestions() != null) {
            // The index must lie within the list; a null list gives null.
            return getQuestions().get(index);
        }
        return null;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    /** Helpers */
    public void handleRecovery() {
        // Local count, stored into the field only after the loop ends.
        int questionCount = 0;
        // Trace: with [submitted, unsubmitted, unsubmitted] and the index at -1, the index becomes
        // 1; with four submitted questions it falls through to 3; with an empty list it stays -1.
        for (int i = 0; i < getQuestions().size(); i++) {
            Question q = getQuestions().get(i);
            // Example: [info slide, multiple choice, short answer] gives a count of 2.
            if (!(q.getQuestionType() == QuestionType.INFO_SLIDE)) questionCount++;
            if (q.getHasSubmittedResponse()) {
                // Only submitted questions have their pending responses reverted; unsubmitted ones
                // are left alone and can become the resume point.
                q.revertPendingResponses();
            } else {
                // We use the first index that is not answered for recovery, so long as we don't
                // have an index already
                if (questionIndexCurrentlyViewed == -1)
                    questionIndexCurrentlyViewed = i;
            }
        }
        // If we have no unanswered questions, show the last question
        if (questionIndexCurrentlyViewed == -1)
            questionIndexCurrentlyViewed = getQuestions().size() - 1;

        setQuestionCount(questionCount);
    }

    /**
     * API
     **/
    public void submitMultipleChoice(
            UUID sessionId,
            UUID questionId,
            ArrayList<UUID> responses,
            LifecycleOwner lifecycleOwner,
            Observer<ApiResponseEvent<String>> observer
    ) {
        // A new loader for every call, so calls never share a loader's fields.
        SubmitMultipleChoiceAnswerResponseLoader loader = new SubmitMultipleChoiceAnswerResponseLoader();
        loader.setSessionId(sessionId);
        loader.setQuestionId(questionId);
        loader.setResponses(responses);
        loader.load(lifecycleOwner, observer);
    }

    public void submitShortAnswer(
            UUID sessionId,
            UUID questionId,
            String text,
            LifecycleOwner lifecycleOwner,
            Observer<ApiResponseEvent<String>> observer
    ) {
        SubmitShortAnswerResponseLoader loader = new SubmitShortAnswerResponseLoader();
        loader.setSessionId(sessionId);
        loader.setQuestionId(questionId);
        loader.setText(text);
        loader.load(lifecycleOwner, observer);
    }

    public void submitNumericResponse(
            UUID sessionId,
            UUID questionId,
            String text,
            LifecycleOwner lifecycleOwner,
            Observer<ApiResponseEvent<String>> observer
    ) throws NumberFormatException {
        SubmitNumericResponseLoader loader = new SubmitNumericResponseLoader();
        loader.setSessionId(sessionId);
        loader.setQuestionId(questionId);
        // The text is converted before load is reached, so if the conversion throws, no request is
        // sent.
        loader.setNumeric(StringUtility.getStringAsNumber(text));
        loader.load(lifecycleOwner, observer);
    }

    public void submitHotspotResponse(
            UUID sessionId,
            UUID questionId,
            Coordinates coordinates,
            LifecycleOwner lifecycleOwner,
            Observer<ApiResponseEvent<String>> observer
    ) {
        SubmitHotspotResponseLoader loader = new SubmitHotspotResponseLoader();
        loader.setSessionId(sessionId);
        loader.setQuestionId(questionId);
        loader.setCoordinates(coordinates);
        loader.load(lifecycleOwner, observer);
    }

    public void submitTrueFalseResponse(
            UUID sessionId,
            UUID questionId,
            ArrayList<UUID> responses,
            LifecycleOwner lifecycleOwner,
            Observer<ApiResponseEvent<String>> observer) {
        SubmitTrueFalseResponseLoader loader = new SubmitTrueFalseResponseLoader();
        loader.setSessionId(sessionId);
        loader.setQuestionId(questionId);
        // Only the first UUID is sent, so the list must hold at least one entry; an empty list
        // throws before any request is made.
        loader.setResponses(responses.get(0));
        loader.load(lifecycleOwner, observer);
    }

    public void submitLikertScaleResponse(
            UUID sessionId,
            UUID questionId,
            ArrayList<UUID> responses,
            LifecycleOwner lifecycleOwner,
            Observer<ApiResponseEvent<String>> observer) {
        SubmitLikertScaleResponseLoader loader = new SubmitLikertScaleResponseLoader();
        loader.setSessionId(sessionId);
        loader.setQuestionId(questionId);
        // Same single-choice rule as true/false: only the first entry is sent, and the list must
        // not be empty.
        loader.setResponses(responses.get(0));
        loader.load(lifecycleOwner, observer);
    }

    public void submitComment(
            UUID sessionId,
            UUID questionId,
            String comment,
            LifecycleOwner lifecycleOwner,
            Observer<ApiResponseEvent<String>> observer
    ) {
        SubmitCommentResponseLoader loader = new SubmitCommentResponseLoader();
        loader.setSessionId(sessionId);
        loader.setQuestionId(questionId);
        loader.setComment(comment);
        loader.load(lifecycleOwner, observer);
    }

    public void clearResponse(
            UUID sessionId,
            UUID questionId,
            LifecycleOwner lifecycleOwner,
            Observer<ApiResponseEvent<String>> observer
    ) {
        // Clearing needs only the two ids, with no payload.
        ClearResponseLoader loader = new ClearResponseLoader();
        loader.setSessionId(sessionId);
        loader.setQuestionId(questionId);
        loader.load(lifecycleOwner, observer);
    }

    public void clearComment(
            UUID sessionId,
            UUID questionId,
            LifecycleOwner lifecycleOwner,
            Observer<ApiResponseEvent<String>> observer
    ) {
        // Same shape as clearResponse, but it uses the comment-clearing loader.
        ClearCommentResponseLoader loader = new ClearCommentResponseLoader();
        loader.setSessionId(sessionId);
        loader.setQuestionId(questionId);
        loader.load(lifecycleOwner, observer);
    }

}
