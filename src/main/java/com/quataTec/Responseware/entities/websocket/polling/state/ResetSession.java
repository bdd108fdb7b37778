package com.quataTec.Responseware.entities.websocket.polling.state;

import com.quataTec.Responseware.entities.websocket.message.SocketBundleMessage;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;

/**
 * Tells the client to reset and join the session again; no payload beyond its type tag.
 */
public class ResetSession implements SocketBundleMessage {
    /**
     * Only the type tag is sent; there are no fields to read.
     */
    @Override
    public BundleMessageType getType() {
        return BundleMessageType.RESET_SESSION;
    }
}
