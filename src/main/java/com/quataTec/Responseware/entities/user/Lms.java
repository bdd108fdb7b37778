/*
 * Describes one learning management system for the user: its id, name, URL, the username on it and
 * a connection status. Every field except the status is a plain string, and each stays null until
 * its setter runs.
 */
package com.quataTec.Responseware.entities.user;

import com.quataTec.Responseware.entities.account.LmsConnectionStatus;

/**
 * A learning management system and whether the user's account is linked to it.
 */
public class Lms {
    private String id;
    private String name;
    private String url;
    private String username;
    /**
     * Linked state of the user's account with this system; null until set.
     */
    private LmsConnectionStatus lmsConnectionStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public LmsConnectionStatus getLmsConnectionStatus() {
        return lmsConnectionStatus;
    }

    public void setLmsConnectionStatus(LmsConnectionStatus lmsConnectionStatus) {
        this.lmsConnectionStatus = lmsConnectionStatus;
    }
}
