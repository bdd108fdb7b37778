package com.quataTec.Responseware.api.errors.precondition;

import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;

/**
 * This class is a model for the invalid state error.
 *
 */
public class InvalidState extends PreCondition {

    /**
     * The session state the server reported when an INVALID_STATE precondition was raised.
     */
    private BundleMessageType state;

    /**
     * Returns the bundle message type containing state.
     */
    public BundleMessageType getState() {
        return state;
    }

    /**
     * Sets the state for this object to the specified state.
     * @param state - BundleMessageType object
     */
    public void setState(BundleMessageType state) {
        this.state = state;
    }
}
