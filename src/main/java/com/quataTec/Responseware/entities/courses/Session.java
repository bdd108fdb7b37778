/*
 * Models one course session row for paged lists: an id, name, start and end dates, plus the
 * session's state and this participant's state. The id doubles as the paging key through the
 * overridden getId. Because equals and hashCode cover every field, two rows with the same id but a
 * changed state or date count as different items.
 */
package com.quataTec.Responseware.entities.courses;

import com.quataTec.Responseware.entities.SessionInfoState;
import com.quataTec.Responseware.entities.paging.PagedItem;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

/**
 * A scheduled session of a course with the participant's progress in it; id is the paging key.
 */
public class Session extends PagedItem {
    /**
     * Returned by getId for the PagedItem base; may be null until set.
     */
    private UUID id;
    private String name;
    private Date startDate;
    private Date endDate;
    private SessionInfoState sessionState;
    private ParticipantState participantState;

    @Override
    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public SessionInfoState getSessionState() {
        return sessionState;
    }

    public void setSessionState(SessionInfoState sessionState) {
        this.sessionState = sessionState;
    }

    public ParticipantState getParticipantState() {
        return participantState;
    }

    public void setParticipantState(ParticipantState participantState) {
        this.participantState = participantState;
    }

    /**
     * Compares every field, so paging redraws a row whose state changed.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Session session = (Session) o;
        // Id, name and dates use null-tolerant Objects.equals, while the two state fields are
        // compared by identity with ==.
        return Objects.equals(getId(), session.getId()) && Objects.equals(getName(), session.getName()) && Objects.equals(getStartDate(), session.getStartDate()) && Objects.equals(getEndDate(), session.getEndDate()) && getSessionState() == session.getSessionState() && getParticipantState() == session.getParticipantState();
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields equals compares, so equal sessions always share a hash code.
        return Objects.hash(id, name, startDate, endDate, sessionState, participantState);
    }
}
