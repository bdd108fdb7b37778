/*
 * Shared holder for the question shown in presentation mode, the tab selected at startup, and the
 * review results that screens observe: the correct answer and the chart values. It also builds one
 * text description of the chart values. It submits regular or hotspot responses, each through a
 * new loader per call that reports to the caller's observer.
 */
package com.quataTec.Responseware.model.session.polling;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quataTec.Responseware.api.loaders.ApiResponseEvent;
import com.quataTec.Responseware.api.loaders.session.SubmitHotspotResponsesResponseLoader;
import com.quataTec.Responseware.api.loaders.session.SubmitPresentationResponsesResponseLoader;
import com.quataTec.Responseware.entities.session.polling.question.Coordinates;
import com.quataTec.Responseware.entities.session.polling.question.Question;
import com.quataTec.Responseware.entities.session.polling.responses.Responses;
import com.quataTec.Responseware.entities.session.polling.review.ChartValues;
import com.quataTec.Responseware.entities.session.polling.review.CorrectAnswer;
import com.quataTec.Responseware.model.BaseSingleton;

import java.util.List;

public class PresentationDataModel extends BaseSingleton {

    private Question question;

    /**
     * Starts at 1, not 0, unless a caller overrides it through setStartupTabSelection.
     */
    private int startupTabSelection = 1;

    /**
     * Kept in LiveData so that observers registered through observeReviewCorrectAnswer are told of
     * each set. The getter returns null until the first set.
     */
    private MutableLiveData<CorrectAnswer> reviewCorrectAnswer = new MutableLiveData<>();

    /**
     * Kept in LiveData for observeChartValues; the getter returns null until the first set.
     */
    private MutableLiveData<List<ChartValues>> chartValues = new MutableLiveData<>();

    public PresentationDataModel() {
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public int getStartupTabSelection() {
        return startupTabSelection;
    }

    public void setStartupTabSelection(int startupTabSelection) {
        this.startupTabSelection = startupTabSelection;
    }

    public CorrectAnswer getReviewCorrectAnswer() {
        return reviewCorrectAnswer.getValue();
    }

    public void setReviewCorrectAnswer(CorrectAnswer reviewCorrectAnswer) {
        // setValue must be called on the main thread, as must setChartValues.
        this.reviewCorrectAnswer.setValue(reviewCorrectAnswer);
    }

    public List<ChartValues> getChartValues() {
        return chartValues.getValue();
    }

    public void setChartValues(List<ChartValues> chartValues) {
        this.chartValues.setValue(chartValues);
    }

    public String getDescriptionOfChartValues() {
        // Joins each entry's toString() with an ellipsis between entries. For example, entries A,
        // B and C give "A…B…C", a single entry gives its own text, and a null or empty list gives
        // an empty string.
        StringBuilder builder = new StringBuilder();

        List<ChartValues> chartValues = this.chartValues.getValue();
        if (chartValues != null) {
            for (int i = 0; i< chartValues.size(); i++) {
                ChartValues values = chartValues.get(i);
                // The separator goes before every entry except the first, so there is never a
                // leading or trailing ellipsis.
                if(i != 0)
                    builder.append("…");
                builder.append(values.toString());
            }
        }

        return builder.toString();
    }

    public void observeReviewCorrectAnswer(LifecycleOwner lifecycleOwner, Observer<CorrectAnswer> observer) {
        safeObserve(reviewCorrectAnswer, lifecycleOwner, observer);
    }

    public void observeChartValues(LifecycleOwner lifecycleOwner, Observer<List<ChartValues>> observer) {
        safeObserve(chartValues, lifecycleOwner, observer);
    }

    public void submitResponses(Responses responses, LifecycleOwner lifecycleOwner, Observer<ApiResponseEvent<String>> observer) {
        // A fresh loader per call means each submission keeps its own responses, even if an
        // earlier one is still loading.
        SubmitPresentationResponsesResponseLoader loader = new SubmitPresentationResponsesResponseLoader();
        loader.setResponses(responses);
        loader.load(lifecycleOwner, observer);
    }

    public void submitHotspotResponses(Coordinates coordinates, LifecycleOwner lifecycleOwner, Observer<ApiResponseEvent<String>> observer) {
        SubmitHotspotResponsesResponseLoader loader = new SubmitHotspotResponsesResponseLoader();
        // Hotspot coordinates go through setResponses on the hotspot loader, the same setter name
        // the regular path uses for Responses.
        loader.setResponses(coordinates);
        loader.load(lifecycleOwner, observer);
    }
}
