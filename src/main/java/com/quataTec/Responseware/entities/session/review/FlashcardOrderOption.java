package com.quataTec.Responseware.entities.session.review;

/**
 * Enum for user selectable options for Flashcard orders
 */
public enum FlashcardOrderOption {
    CHRONOLOGICAL,
    RANDOM
}
