/*
 * Four states for session info: not ready, not started, open, closed.
 */
package com.quataTec.Responseware.entities;

public enum SessionInfoState {
    NOT_READY,
    NOT_STARTED,
    OPEN,
    CLOSED
}
