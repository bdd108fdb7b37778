/*
 * Socket bundle message for a self-paced test that is running. It carries one late-join text and
 * reports the SELF_PACED_POLLING type, which is how a receiver tells it apart from the other
 * bundle messages.
 */
package com.quataTec.Responseware.entities.websocket.polling.state.selfpaced;

import com.quataTec.Responseware.entities.websocket.message.SocketBundleMessage;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;

/**
 * Self-paced test is running; the message is shown to participants who join late.
 */
public class SelfPacedPolling implements SocketBundleMessage {
    private String lateJoinMessage;

    public String getLateJoinMessage() {
        return lateJoinMessage;
    }

    public void setLateJoinMessage(String lateJoinMessage) {
        this.lateJoinMessage = lateJoinMessage;
    }

    @Override
    public BundleMessageType getType() {
        return BundleMessageType.SELF_PACED_POLLING;
    }
}
