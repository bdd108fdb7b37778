/*
 * Bundle message reporting that a session has closed, with a reason that stays null until set; its
 * type is fixed to SESSION_CLOSED, the name SocketBundleMessage maps to this class.
 */
package com.quataTec.Responseware.entities.websocket;

import com.quataTec.Responseware.entities.session.polling.SessionClosedReason;
import com.quataTec.Responseware.entities.websocket.message.SocketBundleMessage;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;

public class SessionClosed implements SocketBundleMessage {
    private SessionClosedReason reason;

    public SessionClosedReason getReason() {
        return reason;
    }

    public void setReason(SessionClosedReason reason) {
        this.reason = reason;
    }

    @Override
    public BundleMessageType getType() {
        return BundleMessageType.SESSION_CLOSED;
    }
}
