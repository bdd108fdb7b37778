/*
 * Extends AssignedTest with the bundle message type SELF_PACED_TEST, so inherited test data
 * arrives under the JSON name SELF_PACED_TEST mapped in SocketBundleMessage.
 */
package com.quataTec.Responseware.entities.websocket.polling.state.selfpaced;

import com.quataTec.Responseware.entities.session.polling.test.AssignedTest;
import com.quataTec.Responseware.entities.websocket.message.SocketBundleMessage;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;

public class SelfPacedTestMessage extends AssignedTest implements  SocketBundleMessage {
    @Override
    public BundleMessageType getType() {
        return BundleMessageType.SELF_PACED_TEST;
    }
}
