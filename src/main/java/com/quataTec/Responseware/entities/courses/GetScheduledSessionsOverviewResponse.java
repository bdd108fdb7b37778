/*
 * Carries two session counts, upcoming and available, as primitive ints that read as zero when
 * never set.
 */
package com.quataTec.Responseware.entities.courses;

public class GetScheduledSessionsOverviewResponse {
    private int totalUpcomingSessions;
    /**
     * Stored separately; nothing here relates the two counts or sums them.
     */
    private int totalAvailableSessions;

    public int getTotalUpcomingSessions() {
        return totalUpcomingSessions;
    }

    public void setTotalUpcomingSessions(int totalUpcomingSessions) {
        this.totalUpcomingSessions = totalUpcomingSessions;
    }

    public int getTotalAvailableSessions() {
        return totalAvailableSessions;
    }

    public void setTotalAvailableSessions(int totalAvailableSessions) {
        this.totalAvailableSessions = totalAvailableSessions;
    }
}
