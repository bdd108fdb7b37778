package com.quataTec.Responseware.api.enums;

/**
 * This enum is a list of the header fields used in our application.
 *
 */
public enum HeaderKey {
    /**
     * Each constant holds the literal header name sent on the wire. Renaming a constant is
     * harmless, but editing its string changes the actual header.
     */
    ACCEPT("Accept"),
    API_VERSION("Api-Version"),
    APPLICATION_ID("Application-Id"),
    CONTENT_TYPE("Content-Type"),
    COOKIE("Cookie");

    private String headerKey;

    /**
     * Constructs a header key with the specified key value.
     * @param headerKey - header key value
     */
    HeaderKey(String headerKey) {
        this.headerKey = headerKey;
    }

    /**
     * This method returns the string value of this header key
     */
    @Override
    public String toString() {
        return headerKey;
    }
}
