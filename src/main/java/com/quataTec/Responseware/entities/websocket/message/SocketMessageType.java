/*
 * Kinds of top-level socket message, used as the "type" discriminator.
 */
package com.quataTec.Responseware.entities.websocket.message;

public enum SocketMessageType {
    HEARTBEAT,
    ACK,
    BUNDLE,
    FAILED_ACK
}
