/*
 * Receives the index reported by a tapped row in the polling question list.
 */
package com.quataTec.Responseware.ui.session.polling.questionlist;

public interface PollingQuestionListListener {
    public void onItemClicked(int position);
}
