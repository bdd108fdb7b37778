/*
 * Holds two string keys, one for session id and one for session state.
 */
package com.quataTec.Responseware.utility.constants;

public class CrashlyticsKey {
    public static final String SESSION_ID = "session_id";
    public static final String SESSION_STATE = "session_state";
}
