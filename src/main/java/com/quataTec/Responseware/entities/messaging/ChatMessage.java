/*
 * Holds one chat line's text and timestamp, plus a header and messaging type that describe how the
 * line is shown.
 */
package com.quataTec.Responseware.entities.messaging;

import java.util.Date;

/**
 * A chat line of a live session. The header and messaging type are set on the device for display.
 */
public class ChatMessage {
  private String message;
  private Date timeStamp;
  /**
   * Neither constructor sets this or the messaging type, so both stay null until their setters
   * run.
   */
  private String messageHeader;
  private MessagingType messagingType;

  /**
   * The no-argument form leaves every field null; the one-argument form sets only the text.
   */
  public ChatMessage() {
  }

  public ChatMessage(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public Date getTimeStamp() {
    return timeStamp;
  }

  public void setTimeStamp(Date timeStamp) {
    this.timeStamp = timeStamp;
  }

  public String getMessageHeader() {
    return messageHeader;
  }

  public void setMessageHeader(String messageHeader) {
    this.messageHeader = messageHeader;
  }

  public MessagingType getMessagingType() {
    return messagingType;
  }

  public void setMessagingType(MessagingType messagingType) {
    this.messagingType = messagingType;
  }
}
