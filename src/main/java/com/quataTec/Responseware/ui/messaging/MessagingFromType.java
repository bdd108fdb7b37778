/*
 * Lists three kinds of message sender: the user, another participant, or the presenter.
 */
package com.quataTec.Responseware.ui.messaging;

public enum MessagingFromType {
    MYSELF,
    OTHER_PARTICIPANT,
    PRESENTER
}
