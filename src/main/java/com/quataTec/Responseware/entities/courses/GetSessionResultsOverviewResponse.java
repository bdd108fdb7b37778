/*
 * Holds a completed-session count together with point totals. The count is a primitive int that
 * defaults to zero, while both point totals are boxed and stay null until set.
 */
package com.quataTec.Responseware.entities.courses;

public class GetSessionResultsOverviewResponse {
    private int totalCompletedSessions;
    private Double totalPoints;
    private Double totalPossiblePoints;

    /**
     * No ratio is computed here, unlike SessionResult.getGrade, so callers dividing by this must
     * handle null and zero.
     */
    public Double getTotalPossiblePoints() {
        return totalPossiblePoints;
    }

    public void setTotalPossiblePoints(Double totalPossiblePoints) {
        this.totalPossiblePoints = totalPossiblePoints;
    }

    public Double getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(Double totalPoints) {
        this.totalPoints = totalPoints;
    }

    public int getTotalCompletedSessions() {
        return totalCompletedSessions;
    }

    public void setTotalCompletedSessions(int totalCompletedSessions) {
        this.totalCompletedSessions = totalCompletedSessions;
    }
}
