/*
 * Socket bundle message sent while a self-paced test is being prepared. It carries a message text
 * and a name beside the fixed SELF_PACED_PREP type. Both fields are plain mutable strings with no
 * checks, so either may be null.
 */
package com.quataTec.Responseware.entities.websocket.polling.state.selfpaced;

import com.quataTec.Responseware.entities.websocket.message.SocketBundleMessage;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;

/**
 * Self-paced test is being prepared; name is the version list name.
 */
public class SelfPacedPrep implements SocketBundleMessage {
    private String message;
    private String name;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public BundleMessageType getType() {
        return BundleMessageType.SELF_PACED_PREP;
    }
}
