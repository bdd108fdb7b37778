/*
 * Field-less socket message whose type is always HEARTBEAT.
 */
package com.quataTec.Responseware.entities.websocket.message;

public class HeartBeat implements SocketMessage {
    @Override
    public SocketMessageType getType() {
        return SocketMessageType.HEARTBEAT;
    }
}
