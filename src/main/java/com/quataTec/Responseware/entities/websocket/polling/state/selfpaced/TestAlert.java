package com.quataTec.Responseware.entities.websocket.polling.state.selfpaced;

import com.quataTec.Responseware.entities.websocket.message.SocketBundleMessage;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;

/**
 * Alert from the presenter during a self-paced test; tagged ALERT_MESSAGE, not the class name.
 */
public class TestAlert implements SocketBundleMessage {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public BundleMessageType getType() {
        return BundleMessageType.ALERT_MESSAGE;
    }
}
