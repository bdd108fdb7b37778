/*
 * Keys for analytics event parameters, each mapped to the snake_case string it is sent under.
 */
package com.quataTec.Responseware.analytics;

/**
 * String enumerations for event parameters
 *
 */

public enum EventParameter {
    HOST("http_host"),
    PATH("http_path"),
    STATUS_CODE("status_code"),
    HTTP_UNKNOWN_CLASS("http_unknown_class"),
    RETRY_COUNT("retry_count"),
    HTTP_LAST_SUCCESS("http_last_success"),
    MINUTES_SINCE_LAST_STOPPED("minutes_since_last_stopped"),
    MINUTES_SINCE_LAST_MESSAGE("minutes_since_last_message"),
    TYPE_NAME("type_name");

    private String name;

    EventParameter(String name) { this.name = name; }

    /**
     * Returns the key string, e.g. "retry_count" for RETRY_COUNT, rather than the constant name.
     */
    public String toString() { return name; }
}
