/*
 * Three stages of a participant's progress: not joined, in progress and submitted.
 */
package com.quataTec.Responseware.entities.courses;

public enum ParticipantState {
    NOT_JOINED,
    IN_PROGRESS,
    SUBMITTED
}
