package com.quataTec.Responseware.entities.session.review;

/**
 * Enum for user selectable options for displaying Flashcard sides first
 */
public enum FlashcardSideFirstOption {
    QUESTION,
    ANSWER,
}
