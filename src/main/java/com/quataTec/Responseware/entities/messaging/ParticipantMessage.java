/*
 * Extends a chat line with the sender's device ID and display name. It tags itself as a
 * participant-message bundle entry so it can travel inside a socket bundle.
 */
package com.quataTec.Responseware.entities.messaging;

import com.quataTec.Responseware.entities.websocket.message.SocketBundleMessage;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;

/**
 * A chat message another participant sent to the whole session; deviceId identifies the sender.
 */
public class ParticipantMessage extends ChatMessage implements SocketBundleMessage {
  private String deviceId;
  private String displayName;

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  @Override
  public BundleMessageType getType() {
    // Fixed tag, independent of any field, used to tell this bundle entry's kind.
    return BundleMessageType.PARTICIPANT_MESSAGE;
  }
}
