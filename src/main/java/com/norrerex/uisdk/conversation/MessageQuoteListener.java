package com.norrerex.uisdk.conversation;

import com.norrerex.uisdk.interfaces.Marker;

/**
 * Fills the adapter's Marker slot, which no row reads; it only stores the activity.
 */
public class MessageQuoteListener implements Marker {

    public final ConversationActivity activity;

    public MessageQuoteListener(ConversationActivity activity) {
        this.activity = activity;
    }
}
