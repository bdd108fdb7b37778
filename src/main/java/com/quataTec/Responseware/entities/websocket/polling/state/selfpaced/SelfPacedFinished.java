package com.quataTec.Responseware.entities.websocket.polling.state.selfpaced;

import com.quataTec.Responseware.entities.session.polling.state.StateMessage;
import com.quataTec.Responseware.entities.websocket.message.SocketBundleMessage;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;

/**
 * Self-paced test has ended, with the message to show. Same payload as StateMessage.
 */
public class SelfPacedFinished extends StateMessage implements SocketBundleMessage {
    /**
     * Only this type tag tells it apart from TestAlert, which carries the same StateMessage
     * payload.
     */
    @Override
    public BundleMessageType getType() {
        return BundleMessageType.SELF_PACED_FINISHED;
    }
}
