/*
 * Runnable wrapping one callApplyConversationData call so the reload can be handed to a Handler as
 * one task.
 */
package com.norrerex.uisdk.conversation;

public class ReloadMessagesOnceTask implements Runnable {
    public final ConversationActivity activity;

    public ReloadMessagesOnceTask(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ConversationActivity.callApplyConversationData(activity);
    }
}
