/*
 * Capitalization modes: all letters, none, each word or each sentence.
 */
package com.quataTec.Responseware.entities.session.polling.question;

public enum AutoCapitalization {
  ALL,
  NONE,
  WORDS,
  SENTENCES
}
