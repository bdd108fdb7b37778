package com.quataTec.Responseware.entities.session.review;

/**
 * Enum for the Scoring Type for Review
 */
public enum ScoringType {
    MULTIPLE_RESPONSE,
    SINGLE_RESPONSE,
    SINGLE_ANSWER,
    SHORT_ANSWER,
    NUMERIC,
    INFO_SLIDE,
    TRUE_FALSE,
    LIKERT_SCALE,
    ATTENDANCE,
}
