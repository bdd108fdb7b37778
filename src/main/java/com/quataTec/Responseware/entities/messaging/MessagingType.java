/*
 * Three messaging types: MYSELF, PARTICIPANT and PRESENTER.
 */
package com.quataTec.Responseware.entities.messaging;

public enum MessagingType {
  MYSELF,
  PARTICIPANT,
  PRESENTER
}
