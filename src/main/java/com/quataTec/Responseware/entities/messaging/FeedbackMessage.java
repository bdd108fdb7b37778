/*
 * A participant message whose bundle type is always FEEDBACK_MESSAGE.
 */
package com.quataTec.Responseware.entities.messaging;

import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;

public class FeedbackMessage extends ParticipantMessage {

  @Override
  public BundleMessageType getType() {
    return BundleMessageType.FEEDBACK_MESSAGE;
  }
}
