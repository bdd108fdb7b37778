/*
 * Top-level socket message interface: Jackson reads the existing "type" property and picks Ack,
 * FailedAck, HeartBeat or BundleMessage by name, yielding null for unknown names, just as
 * SocketBundleMessage does.
 */
package com.quataTec.Responseware.entities.websocket.message;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(
        defaultImpl = Void.class,
        include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "type",
        use = JsonTypeInfo.Id.NAME
)
@JsonSubTypes({
        @JsonSubTypes.Type(value = Ack.class, name  = "ACK"),
        @JsonSubTypes.Type(value = FailedAck.class, name  = "FAILED_ACK"),
        @JsonSubTypes.Type(value = HeartBeat.class, name  = "HEARTBEAT"),
        @JsonSubTypes.Type(value = BundleMessage.class, name  = "BUNDLE"),
})
public interface SocketMessage {
    SocketMessageType getType();
}
