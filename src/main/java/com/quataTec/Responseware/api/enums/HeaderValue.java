package com.quataTec.Responseware.api.enums;

/**
 * This enum is a list of the header values used in our application.
 *
 */
public enum HeaderValue {
    /**
     * The MIME type string sent as a header value, for example as the value of the Content-Type
     * header.
     */
    APPLICATION_JSON("application/json");

    private String headerValue;

    /**
     * Constructs a header value with the specified value.
     * @param headerValue - header value
     */
    HeaderValue(String headerValue) {
        this.headerValue = headerValue;
    }

    /**
     * This method returns the string value of this header value
     */
    @Override
    public String toString() {
        return headerValue;
    }
}
