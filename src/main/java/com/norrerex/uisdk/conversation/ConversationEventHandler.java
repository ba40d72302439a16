/*
 * Implements the Flag interface for a conversation activity, holding a reference to that activity.
 */
package com.norrerex.uisdk.conversation;

import com.norrerex.uisdk.interfaces.Flag;

public class ConversationEventHandler implements Flag {

    public final ConversationActivity activity;

    public ConversationEventHandler(ConversationActivity activity) {
        this.activity = activity;
    }
}
