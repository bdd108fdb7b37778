/*
 * Builds the header text shown above chat messages: a sender label, an optional arrow and
 * recipient label, a dot separator and a time. Incoming headers format the message's own timestamp
 * through TimeUtility, while outgoing headers use the current time. Labels come from string
 * resources, except participant display names, which come from the message.
 */
package com.quataTec.Responseware.utility;

import android.content.Context;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.messaging.ChatMessage;
import com.quataTec.Responseware.entities.messaging.MessagingType;
import com.quataTec.Responseware.entities.messaging.ParticipantMessage;

import java.util.Date;

public class MessagingUtility {

    /**
     * This separator renders as a spaced filled circle, as in "Name ● 10:15".
     */
    private static final String MESSAGING_HEADER_SEPARATOR = " \u25cf ";
    /**
     * This separator renders as a spaced right arrow between sender and recipient labels.
     */
    private static final String MESSAGING_ARROW_HEADER_SEPARATOR = " \u2192 ";

    public static String buildIncomingPresenterSessionMessageHeader(Context context, ChatMessage chatMessage) {
        // Produces "<presenter> → <all> ● <time>" for a presenter message sent to the whole
        // session.
        return context.getString(R.string.messaging_header_presenter) +
                MESSAGING_ARROW_HEADER_SEPARATOR +
                context.getString(R.string.messaging_header_all) +
                MESSAGING_HEADER_SEPARATOR +
                TimeUtility.convertIsoDateToMessageDate(chatMessage.getTimeStamp(), context);
    }

    public static String buildIncomingPresenterPrivateMessageHeader(Context context, ChatMessage chatMessage) {
        // Same layout as the session header, but with the "you" label, for a presenter message
        // sent only to this user.
        return context.getString(R.string.messaging_header_presenter) +
                MESSAGING_ARROW_HEADER_SEPARATOR +
                context.getString(R.string.messaging_header_you) +
                MESSAGING_HEADER_SEPARATOR +
                TimeUtility.convertIsoDateToMessageDate(chatMessage.getTimeStamp(), context);
    }

    public static String buildIncomingParticipantMessageHeader(Context context, ParticipantMessage participantMessage) {
        // Participant headers have no arrow or recipient, only the sender's display name and the
        // time.
        return participantMessage.getDisplayName() +
                MESSAGING_HEADER_SEPARATOR +
                TimeUtility.convertIsoDateToMessageDate(participantMessage.getTimeStamp(), context);
    }

    /**
     * PRESENTER uses the presenter label and PARTICIPANT uses the "all" label. Any other type
     * leaves the label empty, so the header begins with the separator.
     */
    public static String buildOutgoingMessageHeader(Context context, MessagingType messagingType) {
        String displayName;
        switch(messagingType) {
            case PRESENTER:
                displayName = context.getString(R.string.messaging_header_presenter);
                break;
            case PARTICIPANT:
                displayName = context.getString(R.string.messaging_header_all);
                break;
            default:
                displayName = "";
        }
        return displayName + MESSAGING_HEADER_SEPARATOR + TimeUtility.formatTime(new Date(), context);
    }

}
