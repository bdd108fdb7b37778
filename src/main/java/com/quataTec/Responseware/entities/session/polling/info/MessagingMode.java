/*
 * Three messaging levels: enabled, feedback only or disabled.
 */
package com.quataTec.Responseware.entities.session.polling.info;

public enum MessagingMode {
  ENABLED,
  FEEDBACK_ONLY,
  DISABLED
}
