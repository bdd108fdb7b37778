/*
 * Field-less bundle message of type REVIEW that carries no data beyond the type itself.
 */
package com.quataTec.Responseware.entities.websocket.polling.state.review;

import com.quataTec.Responseware.entities.websocket.message.SocketBundleMessage;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;

public class Review implements SocketBundleMessage {
    @Override
    public BundleMessageType getType() {
        return BundleMessageType.REVIEW;
    }
}
