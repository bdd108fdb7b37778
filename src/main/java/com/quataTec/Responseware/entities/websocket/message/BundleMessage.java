package com.quataTec.Responseware.entities.websocket.message;

import java.util.List;

/**
 * A batch of bundle messages; its id is acknowledged and used to drop repeated batches.
 */
public class BundleMessage implements SocketMessage {
    /**
     * Null until set; acknowledgment and dropping of repeated batches rely on it.
     */
    private String id;
    /**
     * Entries may be of different bundle types; each one reports its own through getType.
     */
    private List<SocketBundleMessage> messages;

    @Override
    public SocketMessageType getType() {
        return SocketMessageType.BUNDLE;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<SocketBundleMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<SocketBundleMessage> messages) {
        this.messages = messages;
    }
}
