package com.quataTec.Responseware.entities.websocket.polling.state.presentation;

import com.quataTec.Responseware.entities.session.polling.question.QuestionContainer;
import com.quataTec.Responseware.entities.websocket.message.SocketBundleMessage;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;

/**
 * Reuses the QuestionContainer fields and adds the type tag for the question being polled.
 */
public class PresentationPolling extends QuestionContainer implements SocketBundleMessage {
    /**
     * Inherits question, responses and pointResponse, and each may be null as in
     * QuestionContainer.
     */
    @Override
    public BundleMessageType getType() {
        return BundleMessageType.PRESENTATION_POLLING;
    }
}
