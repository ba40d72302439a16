/*
 * Implements the conversation event listener interface without overriding anything, keeping only
 * the activity it was given.
 */
package com.norrerex.uisdk.conversation;

import com.norrerex.uisdk.interfaces.ConversationEventListener;

public class ConversationEventHandler implements ConversationEventListener {
    public final ConversationActivity activity;

    public ConversationEventHandler(ConversationActivity activity) {
        this.activity = activity;
    }
}
