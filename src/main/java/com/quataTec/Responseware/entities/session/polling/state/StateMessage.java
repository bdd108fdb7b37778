package com.quataTec.Responseware.entities.session.polling.state;

/**
 * Message shown to the participant in a waiting or polling closed state; null until set.
 */
public class StateMessage {
    private String message;

    /**
     * May return null; Waiting and PollingClosed share this field.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
