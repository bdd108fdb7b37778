/*
 * Holds only an end message string, which stays null until setEndMessage is called.
 */
package com.quataTec.Responseware.entities.session.polling.test;

public class TestReceived {
    private String endMessage;

    public String getEndMessage() {
        return endMessage;
    }

    public void setEndMessage(String endMessage) {
        this.endMessage = endMessage;
    }
}
