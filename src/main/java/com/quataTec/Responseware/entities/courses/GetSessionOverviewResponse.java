/*
 * Summary of one session's outcome: its name, score and possible score, end and submission dates,
 * and question tallies. Scores are boxed Float values that stay null when absent, while the three
 * question counts are primitive longs that default to zero. Each value is stored as given, with no
 * cross-checks between them.
 */
package com.quataTec.Responseware.entities.courses;

import java.util.Date;

public class GetSessionOverviewResponse {
    private String name;
    /**
     * Float here, whereas SessionResult and GetSessionResultsOverviewResponse use Double for
     * scores, so moving values between them means converting the type.
     */
    private Float scoreTotal;
    private Float possibleScoreTotal;
    /**
     * The setter stores the given Date reference, so later changes to that object show up here.
     */
    private Date dateEnded;
    private Date dateSubmitted;
    private long totalCorrectQuestions;
    private long totalIncorrectQuestions;
    /**
     * Stored independently of the two counts above: 7 correct and 2 incorrect can sit beside a
     * total of 10 with no check.
     */
    private long totalQuestions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Float getScoreTotal() {
        return scoreTotal;
    }

    public void setScoreTotal(Float scoreTotal) {
        this.scoreTotal = scoreTotal;
    }

    public Float getPossibleScoreTotal() {
        return possibleScoreTotal;
    }

    public void setPossibleScoreTotal(Float possibleScoreTotal) {
        this.possibleScoreTotal = possibleScoreTotal;
    }

    public Date getDateEnded() {
        return dateEnded;
    }

    public void setDateEnded(Date dateEnded) {
        this.dateEnded = dateEnded;
    }

    public Date getDateSubmitted() {
        return dateSubmitted;
    }

    public void setDateSubmitted(Date dateSubmitted) {
        this.dateSubmitted = dateSubmitted;
    }

    public long getTotalCorrectQuestions() {
        return totalCorrectQuestions;
    }

    public void setTotalCorrectQuestions(long totalCorrectQuestions) {
        this.totalCorrectQuestions = totalCorrectQuestions;
    }

    public long getTotalIncorrectQuestions() {
        return totalIncorrectQuestions;
    }

    public void setTotalIncorrectQuestions(long totalIncorrectQuestions) {
        this.totalIncorrectQuestions = totalIncorrectQuestions;
    }

    public long getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(long totalQuestions) {
        this.totalQuestions = totalQuestions;
    }
}
