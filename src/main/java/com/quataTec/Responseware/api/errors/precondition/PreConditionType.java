package com.quataTec.Responseware.api.errors.precondition;

/**
 * This enum lists the various pre conditions.
 *
 */
public enum PreConditionType {
    PARTICIPANT_NOT_LICENSED,
    PARTICIPANT_ALREADY_IN_SESSION,
    PARTICIPANT_NOT_IN_ROSTER,
    SESSION_FULL,
    DOJO_SESSION,
    INVALID_STATE,
    FIRST_RESPONSE_ONLY,
    RESPONSE_LIMIT_REACHED,
    VALIDATION_ERROR
}
