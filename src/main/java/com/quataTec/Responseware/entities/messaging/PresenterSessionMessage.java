/*
 * A chat message that is also a socket bundle message, and always reports its bundle type as
 * PRESENTER_SESSION_MESSAGE.
 */
package com.quataTec.Responseware.entities.messaging;

import com.quataTec.Responseware.entities.websocket.message.SocketBundleMessage;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;

public class PresenterSessionMessage extends ChatMessage implements SocketBundleMessage {

  /**
   * The fixed type lets bundle handling tell it apart from private presenter messages.
   */
  @Override
  public BundleMessageType getType() {
    return BundleMessageType.PRESENTER_SESSION_MESSAGE;
  }
}
