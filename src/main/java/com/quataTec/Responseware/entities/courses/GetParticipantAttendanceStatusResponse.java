/*
 * Holds the reply to an attendance status query: the state of the course's session, the
 * participant's state in it, and whether checking in requires a location.
 */
package com.quataTec.Responseware.entities.courses;

import com.quataTec.Responseware.entities.SessionInfoState;

/**
 * State of the course's attendance session and of the participant in it.
 */
public class GetParticipantAttendanceStatusResponse {
    private SessionInfoState sessionState;
    private ParticipantState participantState;
    /**
     * This is a boxed Boolean, so it stays null unless it is set. Unboxing a null value into a
     * boolean throws NullPointerException.
     */
    private Boolean locationRequired;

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

    public Boolean getLocationRequired() {
        return locationRequired;
    }

    public void setLocationRequired(Boolean locationRequired) {
        this.locationRequired = locationRequired;
    }
}
