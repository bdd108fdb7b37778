/*
 * Adds a submit-click callback to the question list listener contract.
 */
package com.quataTec.Responseware.ui.session.polling;

import com.quataTec.Responseware.ui.session.polling.questionlist.PollingQuestionListListener;

public interface SubmitTestListener extends PollingQuestionListListener {

    void submitClicked();
}
