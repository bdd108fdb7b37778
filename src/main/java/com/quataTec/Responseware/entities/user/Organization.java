package com.quataTec.Responseware.entities.user;

/**
 * The user's organization; customIdLabel names its custom id field and may be null.
 */
public class Organization {
    /**
     * Ids here are plain strings, not UUIDs.
     */
    private String id;
    private String name;
    /**
     * Label for the custom id field; it may be null, so callers need a fallback.
     */
    private String customIdLabel;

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

    public String getCustomIdLabel() {
        return customIdLabel;
    }

    public void setCustomIdLabel(String customIdLabel) {
        this.customIdLabel = customIdLabel;
    }
}
