package com.quataTec.Responseware.entities.websocket.polling.state.presentation;

import com.quataTec.Responseware.entities.session.polling.state.StateMessage;
import com.quataTec.Responseware.entities.websocket.message.SocketBundleMessage;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;

/**
 * Polling closed state with the message to show; same payload as the recovered StateMessage.
 */
public class PollingClosed extends StateMessage implements SocketBundleMessage {
    /**
     * Same fields as Waiting; the tag alone tells the two states apart.
     */
    @Override
    public BundleMessageType getType() {
        return BundleMessageType.POLLING_CLOSED;
    }
}
