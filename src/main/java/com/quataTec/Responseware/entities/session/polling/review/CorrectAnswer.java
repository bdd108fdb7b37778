/*
 * Carries the correct answer for a reviewed question in one of three forms: a list of display
 * strings, a list of hotspot rectangles, or a numeric range. Each form sits in its own field, and
 * all of them start null.
 */
package com.quataTec.Responseware.entities.session.polling.review;

import com.quataTec.Responseware.entities.session.CorrectAnswerRect;

import java.util.List;

/**
 * Correct answer of a reviewed question: display values, hotspot areas or a numeric range.
 */
public class CorrectAnswer {
    private List<String> correctAnswerList;
    /**
     * Rectangle corners are fractions of the image size.
     */
    private List<CorrectAnswerRect> correctAnswerRectangles;
    /**
     * The range bounds are kept as strings, so any numeric comparison needs parsing first.
     */
    private String rangeMin;
    private String rangeMax;

    public List<String> getCorrectAnswerList() {
        return correctAnswerList;
    }

    public void setCorrectAnswerList(List<String> correctAnswerList) {
        this.correctAnswerList = correctAnswerList;
    }

    public List<CorrectAnswerRect> getCorrectAnswerRectangles() {
        return correctAnswerRectangles;
    }

    public void setCorrectAnswerRectangles(List<CorrectAnswerRect> correctAnswerRectangles) {
        this.correctAnswerRectangles = correctAnswerRectangles;
    }

    public String getRangeMin() {
        return rangeMin;
    }

    public void setRangeMin(String rangeMin) {
        this.rangeMin = rangeMin;
    }

    public String getRangeMax() {
        return rangeMax;
    }

    public void setRangeMax(String rangeMax) {
        this.rangeMax = rangeMax;
    }
}
