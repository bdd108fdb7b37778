/*
 * Holds the state of one self-paced test: the assigned test with its questions, a queue of
 * responses waiting to be sent, the viewed and selected question positions, and flags for final
 * submit, auto submit and content loading. handleFullTest installs a test and seeds each question
 * with the saved responses whose id matches the question's id. Queued responses go out through
 * submitSelfPacedResponses, while submitSelfPacedResponsesFinal ignores the queue and sends every
 * question's current responses. Both submit paths and getUnansweredOrEditedQuestions read the
 * assigned test, so one must be set before they are called. Screens are notified through two
 * single-fire events.
 */
package com.quataTec.Responseware.model.session.polling;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quataTec.Responseware.SingleLiveEvent;
import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.api.loaders.session.GetContentResponseLoader;
import com.quataTec.Responseware.api.loaders.session.SubmitSelfPacedResponsesFinalResponseLoader;
import com.quataTec.Responseware.api.loaders.session.SubmitSelfPacedResponsesResponseLoader;
import com.quataTec.Responseware.entities.session.polling.question.Question;
import com.quataTec.Responseware.entities.session.polling.responses.Responses;
import com.quataTec.Responseware.entities.session.polling.responses.SelfPacedResponses;
import com.quataTec.Responseware.entities.session.polling.test.AssignedTest;
import com.quataTec.Responseware.entities.session.polling.test.SelfPacedFullTest;
import com.quataTec.Responseware.entities.session.polling.test.TestReceived;
import com.quataTec.Responseware.model.BaseSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

public class SelfPacedDataModel extends BaseSingleton {

    private String versionListName;
    private AssignedTest assignedTest;
    /**
     * One final-submit loader is kept and reused across calls, unlike the per-call loader built in
     * submitSelfPacedResponses.
     */
    private SubmitSelfPacedResponsesFinalResponseLoader responsesFinalResponseLoader = new SubmitSelfPacedResponsesFinalResponseLoader();
    /**
     * Responses waiting to be sent; clearResponseQueue swaps in a new empty instance rather than
     * emptying this one.
     */
    private SelfPacedResponses selfPacedResponses = new SelfPacedResponses();
    private int questionIndexCurrentlyViewed = 0;
    /**
     * Starts at -1, outside any valid list index, while the viewed index starts at the first
     * question.
     */
    private int questionListIndexSelected = -1;
    private boolean isFinalSubmit = false;
    private boolean didAutoSubmit = false;
    private int retryCount = 0;
    private boolean hasLoadedContent = false;
    // Events
    private SingleLiveEvent<Boolean> submitSelfPacedResponsesEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> assignedTestChangedEvent = new SingleLiveEvent<>();

    // Handlers
    public void handleFullTest(SelfPacedFullTest selfPacedFullTest) {
        setAssignedTest(selfPacedFullTest.getAssignedVersion());
        setFinalSubmit(selfPacedFullTest.isFinalSubmit());

        // Keyed by response id so each question can find its saved response under its own id; if
        // two responses share an id, the later one in the list wins.
        HashMap<String, Responses> responses = new HashMap<>();

        // A null list leaves the map empty, so no question is seeded.
        if (selfPacedFullTest.getListOfResponses() != null) {
            for (Responses res : selfPacedFullTest.getListOfResponses()) {
                responses.put(res.getId(), res);
            }
        }
        // With no assigned version, nothing is seeded and the test stays null.
        if (getAssignedTest() != null) {
            for (Question question : getAssignedTest().getQuestions()) {
                if (responses.get(question.getId()) != null) {
                    // Responses and pending responses get two separate Responses objects built
                    // from the same saved entry, so they are never the same instance.
                    question.setResponses(new Responses(responses.get(question.getId())));
                    question.setPendingResponses(new Responses(responses.get(question.getId())));
                }
            }
        }
    }

    /** Object Lifecycle */
    public String getVersionListName() {
        return versionListName;
    }

    public void setVersionListName(String versionListName) {
        this.versionListName = versionListName;
    }

    public AssignedTest getAssignedTest() {
        return assignedTest;
    }

    public Question getQuestion(Integer index) {
        if(getAssignedTest() != null) {
            // The index must lie within the question list; a null test gives null instead.
            return getAssignedTest().getQuestions().get(index);
        }
        return null;
    }

    public void addToResponseQueue(Responses responses) {
        this.selfPacedResponses.addResponses(responses);
    }

    public void clearResponseQueue() {
        selfPacedResponses = new SelfPacedResponses();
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

    public boolean hasResponseQueued() {
       // True once anything has been queued since the last clearResponseQueue.
       return !this.selfPacedResponses.getListOfResponses().isEmpty();
    }

    public void observeAssignedTestChangedEvent(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        safeObserve(assignedTestChangedEvent, lifecycleOwner, observer);
    }

    public void setAssignedTest(AssignedTest assignedTest) {
        this.assignedTest = assignedTest;
    }

    public void dispatchAssignedTestChangedEvent() {
        assignedTestChangedEvent.setValue(true);
    }

    public void setFinalSubmit(boolean finalSubmit) {
        isFinalSubmit = finalSubmit;
    }

    public boolean isFinalSubmit() {
        return isFinalSubmit;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void incrementRetryCount() {
        retryCount++;
    }

    public boolean didAutoSubmit() {
        return didAutoSubmit;
    }

    public void setDidAutoSubmit(boolean didAutoSubmit) {
        this.didAutoSubmit = didAutoSubmit;
    }

    public ArrayList<Question> getUnansweredOrEditedQuestions() {
        ArrayList<Question> questions = new ArrayList<>();
        // Needs a non-null assigned test.
        for(int i = 0; i < getAssignedTest().getQuestions().size(); i++) {
            Question question = getAssignedTest().getQuestions().get(i);
            if(!question.hasResponses() || question.hasEditedTextResponse()) {
                // Each match records its index in the full test so the filtered list keeps its
                // place. Example: four questions with only 1 and 3 unanswered return two questions
                // with positions 1 and 3.
                question.setPosition(i);
                questions.add(question);
            }
        }
        return questions;
    }

    public boolean getHasLoadedContent() {
        return hasLoadedContent;
    }

    public void setHasLoadedContent(boolean hasLoadedContent) {
        this.hasLoadedContent = hasLoadedContent;
    }

    /** Events **/
    public void dispatchSubmitSelfPacedResponsesEvent() {
        submitSelfPacedResponsesEvent.setValue(true);
    }

    public void observeSubmitSelfPacedResponsesEvent(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        safeObserve(submitSelfPacedResponsesEvent, lifecycleOwner, observer);
    }

    /** API **/
    public void submitSelfPacedResponsesFinal(LifecycleOwner lifecycleOwner, Observer<ApiResponseEvent<TestReceived>> observer) {
        // Builds the payload from each question's current responses, not from the queue.
        this.responsesFinalResponseLoader.setSelfPacedResponses(getAllResponses());
        this.responsesFinalResponseLoader.load(lifecycleOwner, observer);
    }

    public void submitSelfPacedResponses(LifecycleOwner lifecycleOwner, Observer<ApiResponseEvent<String>> observer) {
        // The version id is taken from the assigned test at call time. The queue is not cleared
        // here; that is left to clearResponseQueue.
        this.selfPacedResponses.setVersionId(this.getAssignedTest().getVersionId());
        SubmitSelfPacedResponsesResponseLoader loader = new SubmitSelfPacedResponsesResponseLoader();
        loader.setSelfPacedResponses(this.selfPacedResponses);
        loader.load(lifecycleOwner, observer);
    }

    public void loadContent(LifecycleOwner owner) {
        if(getAssignedTest() != null) {
            for(Question question : getAssignedTest().getQuestions()) {
                // One content request per question, each with its own loader; the callback
                // captures its own question, so the HTML is stored on the question whose id was
                // sent, and a null response leaves that question's HTML unchanged.
                GetContentResponseLoader contentResponseLoader = new GetContentResponseLoader();
                contentResponseLoader.setQuestionId(question.getId());
                contentResponseLoader.load(owner, event -> {
                    if(event.getResponse() != null) {
                        question.setHtml(event.getResponse().getHtml());
                    }
                });
            }
        }
    }

    /** Utilities **/
    private SelfPacedResponses getAllResponses() {
        // Needs a non-null assigned test.
        SelfPacedResponses submission = new SelfPacedResponses();
        submission.setVersionId(this.getAssignedTest().getVersionId());
        // A HashSet keeps one entry per equal Responses and does not keep the question order.
        HashSet<Responses> responses = new HashSet<>();
        for (Question question : getAssignedTest().getQuestions()) {
            responses.add(question.getResponses());
        }
        submission.setListOfResponses(responses);
        return submission;
    }

}
