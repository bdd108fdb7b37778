/*
 * Reasons a session can close, with UNKNOWN as the catch-all value.
 */
package com.quataTec.Responseware.entities.session.polling;

public enum SessionClosedReason {
  PRESENTER_ENDED_SESSION,
  PRESENTER_DISCONNECTED,
  WEBSOCKET_DISCONNECTED,
  NEW_CLIENT_CONNECTION,
  SERVER_SHUTTING_DOWN,
  UNAUTHORIZED,
  UNKNOWN
}
