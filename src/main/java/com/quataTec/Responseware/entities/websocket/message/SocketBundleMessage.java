/*
 * Common interface for every message carried inside a bundle, with Jackson annotations that pick
 * the concrete class when JSON is read. The reader looks at the existing "type" property, matches
 * its text against the names listed below and builds that class. Each implementation's getType
 * returns the matching BundleMessageType, so the same property is written back out on
 * serialization. The names here must stay in step with the BundleMessageType constants.
 */
package com.quataTec.Responseware.entities.websocket.message;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.quataTec.Responseware.entities.messaging.FeedbackMessage;
import com.quataTec.Responseware.entities.messaging.ParticipantMessage;
import com.quataTec.Responseware.entities.messaging.PresenterPrivateMessage;
import com.quataTec.Responseware.entities.messaging.PresenterSessionMessage;
import com.quataTec.Responseware.entities.websocket.SessionClosed;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;
import com.quataTec.Responseware.entities.websocket.polling.state.ResetSession;
import com.quataTec.Responseware.entities.websocket.polling.state.Waiting;
import com.quataTec.Responseware.entities.websocket.polling.state.presentation.PollingClosed;
import com.quataTec.Responseware.entities.websocket.polling.state.presentation.PresentationPolling;
import com.quataTec.Responseware.entities.websocket.polling.state.review.Review;
import com.quataTec.Responseware.entities.websocket.polling.state.review.ReviewCorrectAnswer;
import com.quataTec.Responseware.entities.websocket.polling.state.review.ReviewResults;
import com.quataTec.Responseware.entities.websocket.polling.state.selfpaced.SelfPacedFinished;
import com.quataTec.Responseware.entities.websocket.polling.state.selfpaced.SelfPacedPolling;
import com.quataTec.Responseware.entities.websocket.polling.state.selfpaced.SelfPacedPrep;
import com.quataTec.Responseware.entities.websocket.polling.state.selfpaced.SelfPacedTestMessage;
import com.quataTec.Responseware.entities.websocket.polling.state.selfpaced.TestAlert;

/**
 * EXISTING_PROPERTY means Jackson adds no type field of its own when writing; the "type" value
 * comes from getType. With defaultImpl set to Void.class, a missing or unknown type name is read
 * as null instead of failing.
 */
@JsonTypeInfo(
        defaultImpl = Void.class,
        include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "type",
        use = JsonTypeInfo.Id.NAME
)
@JsonSubTypes({
        // For example, JSON with "type": "REVIEW_RESULTS" is read as ReviewResults, while
        // SELF_PACED_TEST maps to SelfPacedTestMessage and ALERT_MESSAGE to TestAlert, so a name
        // does not always match its class name.
        @JsonSubTypes.Type(value = Waiting.class, name  = "WAITING"),
        @JsonSubTypes.Type(value = PollingClosed.class, name  = "POLLING_CLOSED"),
        @JsonSubTypes.Type(value = PresentationPolling.class, name  = "PRESENTATION_POLLING"),
        @JsonSubTypes.Type(value = Review.class, name  = "REVIEW"),
        @JsonSubTypes.Type(value = ReviewResults.class, name  = "REVIEW_RESULTS"),
        @JsonSubTypes.Type(value = ReviewCorrectAnswer.class, name  = "REVIEW_CORRECT_ANSWER"),
        @JsonSubTypes.Type(value = SelfPacedPrep.class, name  = "SELF_PACED_PREP"),
        @JsonSubTypes.Type(value = SelfPacedPolling.class, name  = "SELF_PACED_POLLING"),
        @JsonSubTypes.Type(value = SelfPacedTestMessage.class, name  = "SELF_PACED_TEST"),
        @JsonSubTypes.Type(value = SelfPacedFinished.class, name  = "SELF_PACED_FINISHED"),
        @JsonSubTypes.Type(value = TestAlert.class, name = "ALERT_MESSAGE"),
        @JsonSubTypes.Type(value = ResetSession.class, name = "RESET_SESSION"),
        @JsonSubTypes.Type(value = SessionClosed.class, name = "SESSION_CLOSED"),
        @JsonSubTypes.Type(value = PresenterPrivateMessage.class, name = "PRESENTER_PRIVATE_MESSAGE"),
        @JsonSubTypes.Type(value = PresenterSessionMessage.class, name = "PRESENTER_SESSION_MESSAGE"),
        @JsonSubTypes.Type(value = FeedbackMessage.class, name = "FEEDBACK_MESSAGE"),
        @JsonSubTypes.Type(value = ParticipantMessage.class, name = "PARTICIPANT_MESSAGE")
})
public interface SocketBundleMessage {
    // Each implementation returns a fixed constant, which acts as the type discriminator when
    // written.
    BundleMessageType getType();
}
