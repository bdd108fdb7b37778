/*
 * Reuses the fields of CorrectAnswer and adds the bundle message type REVIEW_CORRECT_ANSWER, so
 * that inherited data can be read from and sent inside a bundle.
 */
package com.quataTec.Responseware.entities.websocket.polling.state.review;

import com.quataTec.Responseware.entities.session.polling.review.CorrectAnswer;
import com.quataTec.Responseware.entities.websocket.message.SocketBundleMessage;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;

public class ReviewCorrectAnswer extends CorrectAnswer implements SocketBundleMessage {
    @Override
    public BundleMessageType getType() {
        return BundleMessageType.REVIEW_CORRECT_ANSWER;
    }
}
