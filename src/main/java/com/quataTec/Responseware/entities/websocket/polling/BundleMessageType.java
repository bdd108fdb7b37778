/*
 * Kinds of bundled socket message; each constant's name is the "type" string SocketBundleMessage
 * maps to a class, so renaming one breaks that mapping.
 */
package com.quataTec.Responseware.entities.websocket.polling;

public enum  BundleMessageType {
    WAITING,
    POLLING_CLOSED,
    PRESENTATION_POLLING,
    REVIEW,
    REVIEW_RESULTS,
    REVIEW_CORRECT_ANSWER,
    SELF_PACED_PREP,
    SELF_PACED_POLLING,
    SELF_PACED_TEST,
    SELF_PACED_FINISHED,
    ALERT_MESSAGE,
    RESET_SESSION,
    SESSION_CLOSED,
    PRESENTER_PRIVATE_MESSAGE,
    PRESENTER_SESSION_MESSAGE,
    PARTICIPANT_MESSAGE,
    FEEDBACK_MESSAGE
}
