/*
 * Six question kinds, including multiple choice, text, hotspot and info slide.
 */
package com.quataTec.Responseware.entities.session.polling.question;

public enum QuestionType {
  MULTIPLE_CHOICE,
  TEXT,
  HOT_SPOT,
  TRUE_FALSE,
  LIKERT_SCALE,
  INFO_SLIDE
}
