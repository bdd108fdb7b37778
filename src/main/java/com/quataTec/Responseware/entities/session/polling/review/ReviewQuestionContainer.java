/*
 * Adds review data to the question container: the correct-answer details and the chart data. Both
 * start null and are only filled in through their setters.
 */
package com.quataTec.Responseware.entities.session.polling.review;

import com.quataTec.Responseware.entities.session.polling.question.QuestionContainer;

public class ReviewQuestionContainer extends QuestionContainer {
    private CorrectAnswer correctAnswerData;
    private ChartData chartData;

    public CorrectAnswer getCorrectAnswerData() {
        return correctAnswerData;
    }

    public void setCorrectAnswerData(CorrectAnswer correctAnswerData) {
        this.correctAnswerData = correctAnswerData;
    }

    public ChartData getChartData() {
        return chartData;
    }

    public void setChartData(ChartData chartData) {
        this.chartData = chartData;
    }
}
