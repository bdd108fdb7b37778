/*
 * Holds one bundle message type as the session's state, which is null until setState is called.
 */
package com.quataTec.Responseware.entities.session.polling.state;

import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;

public class SessionState {
    private BundleMessageType state;

    public BundleMessageType getState() {
        return state;
    }

    public void setState(BundleMessageType state) {
        this.state = state;
    }
}
