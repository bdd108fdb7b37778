/*
 * Fixed set of analytics event names, each constant paired with the lowercase string that is
 * reported for it.
 */
package com.quataTec.Responseware.analytics;

/**
 * String enumerations for Event names
 *
 */

public enum EventName {
    HTTP_RESPONSE_FAILURE("http_failed_with_code"),
    HTTP_UNKNOWN("http_unknown_failure"),
    SIGN_IN_WEB_VIEW_FAILED("sign_in_web_view_failed"),
    SOCKET_INTERRUPTED("socket_interrupted"),
    SOCKET_CONNECT_RETRY("socket_connect_retry"),
    APPLICATION_MEMORY_WARNING("app_memory_warning"),
    KICKED_FROM_SESSION("kicked_from_session"),
    AUTOMATIC_SIGN_IN_FAILURE("automatic_sign_in_failure"),
    JOIN_LIVE_POLLING_FAILURE("join_live_polling_failure");
    private String name;

    EventName(String name) { this.name = name;}

    /**
     * Overrides Enum.toString, so concatenation and String.valueOf give the wire string, e.g.
     * "http_failed_with_code" for HTTP_RESPONSE_FAILURE, while name() still returns the constant
     * name.
     */
    public String toString() { return name; }
}
