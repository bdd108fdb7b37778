/*
 * Acknowledgement socket message carrying an id; the no-argument constructor lets JSON mapping
 * build it and fill the id through the setter.
 */
package com.quataTec.Responseware.entities.websocket.message;

public class Ack implements SocketMessage {
    private String id;

    public Ack() {
    }

    public Ack(String id) {
        this.id = id;
    }

    @Override
    public SocketMessageType getType() {
        return SocketMessageType.ACK;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
