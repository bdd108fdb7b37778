/*
 * Whether a field is hidden, optional or required when the user is prompted.
 */
package com.quataTec.Responseware.entities.session;

public enum PromptMode {
  HIDDEN,
  OPTIONAL,
  REQUIRED
}
