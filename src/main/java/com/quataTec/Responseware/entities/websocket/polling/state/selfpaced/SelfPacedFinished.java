package com.quataTec.Responseware.entities.websocket.polling.state.selfpaced;

import com.quataTec.Responseware.entities.websocket.message.SocketBundleMessage;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;

/**
 * Self-paced test has ended, with the message to show.
 */
public class SelfPacedFinished implements SocketBundleMessage {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public BundleMessageType getType() {
        return BundleMessageType.SELF_PACED_FINISHED;
    }
}
