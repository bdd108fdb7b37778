package com.quataTec.Responseware.entities.session.review;

/**
 * Enum for the Question Types for Review
 */
public enum QuestionType {
    HOT_SPOT,
    MULTIPLE_CHOICE,
    TEXT,
    INFO_SLIDE,
    TRUE_FALSE,
    LIKERT_SCALE
}
