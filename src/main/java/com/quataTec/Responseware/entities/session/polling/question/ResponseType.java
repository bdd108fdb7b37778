/*
 * Two response formats: alphanumeric or numeric.
 */
package com.quataTec.Responseware.entities.session.polling.question;

public enum ResponseType {
  ALPHA_NUMERIC,
  NUMERIC
}
