package com.quataTec.Responseware.entities.websocket.polling.state.selfpaced;

import com.quataTec.Responseware.entities.session.polling.state.StateMessage;
import com.quataTec.Responseware.entities.websocket.message.SocketBundleMessage;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;

/**
 * Alert from the presenter during a self-paced test; tagged ALERT_MESSAGE, not the class name. Same payload as StateMessage.
 */
public class TestAlert extends StateMessage implements SocketBundleMessage {
    @Override
    public BundleMessageType getType() {
        // Receivers have only this tag to tell the alert apart from SelfPacedFinished, whose
        // StateMessage payload is the same.
        return BundleMessageType.ALERT_MESSAGE;
    }
}
