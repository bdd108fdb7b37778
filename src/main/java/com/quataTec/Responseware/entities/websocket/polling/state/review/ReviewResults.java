/*
 * Bundle message of type REVIEW_RESULTS carrying a list of ChartValues; the list is null until
 * set, and the getter returns the stored list itself rather than a copy.
 */
package com.quataTec.Responseware.entities.websocket.polling.state.review;

import com.quataTec.Responseware.entities.session.polling.review.ChartValues;
import com.quataTec.Responseware.entities.websocket.message.SocketBundleMessage;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;

import java.util.List;

public class ReviewResults implements SocketBundleMessage {

    private List<ChartValues> values;

    public List<ChartValues> getValues() {
        return values;
    }

    public void setValues(List<ChartValues> values) {
        this.values = values;
    }

    @Override
    public BundleMessageType getType() {
        return BundleMessageType.REVIEW_RESULTS;
    }
}
