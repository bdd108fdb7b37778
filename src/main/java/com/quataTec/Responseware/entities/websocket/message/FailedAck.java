package com.quataTec.Responseware.entities.websocket.message;

/**
 * Server notice that the ack for the message with this id was not accepted.
 */
public class FailedAck implements SocketMessage {
    /**
     * Refers to the id of an acknowledged message, such as a BundleMessage id.
     */
    private String id;

    @Override
    public SocketMessageType getType() {
        return SocketMessageType.FAILED_ACK;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
