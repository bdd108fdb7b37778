package com.quataTec.Responseware.model.session.review;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.api.loaders.review.GetSessionQuestionsResponseLoader;
import com.quataTec.Responseware.entities.session.review.FlashcardOrderOption;
import com.quataTec.Responseware.entities.session.review.FlashcardSideFirstOption;
import com.quataTec.Responseware.entities.session.review.GetSessionQuestionsResponse;
import com.quataTec.Responseware.entities.session.review.Question;
import com.quataTec.Responseware.model.BaseViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

/**
 * Review state for a past session: the loaded questions, the view indices, the flashcard options
 * and the display order of the questions.
 */
public class ReviewSessionViewModel extends BaseViewModel {

    // Variables
    private GetSessionQuestionsResponseLoader reviewQuestionsResponseLoader = new GetSessionQuestionsResponseLoader();
    private UUID sessionId;
    private ArrayList<Question> questions;
    private int questionListIndexSelected = -1;
    private int questionIndexCurrentlyViewed = 0;
    private boolean isFlashcardMode = false;
    private FlashcardSideFirstOption flashcardSideFirstOption;
    private FlashcardOrderOption flashcardOrderOption;
    private ArrayList<Integer> questionIndexMap;

    /** Object Lifecycle */
    public UUID getSessionId() {
        return sessionId;
    }

    public void setSessionId(UUID sessionId) {
        this.sessionId = sessionId;
    }

    public ArrayList<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<Question> questions) {
        this.questions = questions;
    }

    public Question getQuestionByIndex(int index) {
        if (getQuestions() != null) {
            return getQuestions().get(index);
        }
        return null;
    }

    /**
     * Requires loaded questions. An empty list gives -1.
     */
    public int getLastQuestionIndex() {
        return getQuestions().size() - 1;
    }

    public int getQuestionListIndexSelected() {
        return questionListIndexSelected;
    }

    public void setQuestionListIndexSelected(int questionListIndexSelected) {
        this.questionListIndexSelected = questionListIndexSelected;
    }

    public int getQuestionIndexCurrentlyViewed() {
        //The list questions have now been fetched with the correctness set to the flashcard mode flag,
        //so if the question count changes due to setting that to true or false
        //a question currently viewed index will go out of bounds if it has not been reset to the last question.
        if (questionIndexCurrentlyViewed > getLastQuestionIndex()) {
            return getLastQuestionIndex();
        }
        return questionIndexCurrentlyViewed;
    }

    public void setQuestionIndexCurrentlyViewed(int questionIndexCurrentlyViewed) {
        this.questionIndexCurrentlyViewed = questionIndexCurrentlyViewed;
    }

    public boolean getIsFlashcardMode() {
        return isFlashcardMode;
    }

    public void setIsFlashcardMode(boolean flashcardMode) {
        isFlashcardMode = flashcardMode;
    }

    public FlashcardSideFirstOption getFlashcardSideFirstOption() {
        return flashcardSideFirstOption;
    }

    public void setFlashcardSideFirstOption(FlashcardSideFirstOption flashcardSideFirstOption) {
        this.flashcardSideFirstOption = flashcardSideFirstOption;
    }

    public FlashcardOrderOption getFlashcardOrderOption() {
        return flashcardOrderOption;
    }

    public void setFlashcardOrderOption(FlashcardOrderOption flashcardOrderOption) {
        FlashcardOrderOption previousOrderOption = this.flashcardOrderOption;
        this.flashcardOrderOption = flashcardOrderOption;
        //If the index map is missing or no longer matches the question count, it needs to be re-set.
        if (getQuestions() != null) {
            // The map is rebuilt when it is missing, its size differs from the question count,
            // or the order option has changed, so switching orders applies the chosen order.
            if (questionIndexMap == null || questionIndexMap.size() != getQuestions().size()
                    || previousOrderOption != flashcardOrderOption) {
                questionIndexMap = new ArrayList<>();
                for (int i = 0; i < getQuestions().size(); i++) {
                    questionIndexMap.add(i);
                }
                // The map starts as 0..n-1, for example [0,1,2,3], and is shuffled only for
                // RANDOM.
                if (this.flashcardOrderOption == FlashcardOrderOption.RANDOM) {
                    Collections.shuffle(questionIndexMap);
                }
            }
        }
    }

    public ArrayList<Integer> getQuestionIndexMap() {
        return questionIndexMap;
    }

    public void setQuestionIndexMap(ArrayList<Integer> questionIndexMap) {
        this.questionIndexMap = questionIndexMap;
    }

    /** API **/
    public void loadQuestions(LifecycleOwner lifecycleOwner, Observer<ApiResponseEvent<GetSessionQuestionsResponse>> observer) {
        this.reviewQuestionsResponseLoader.setSessionId(this.sessionId);
        // Flashcard mode asks only for questions with correctness, which can change the question
        // count. That is why the index is clamped and the order map is checked against the size.
        this.reviewQuestionsResponseLoader.setWithCorrectnessOnly(this.isFlashcardMode);
        this.reviewQuestionsResponseLoader.load(lifecycleOwner, observer);
    }

}
