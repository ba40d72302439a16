/*
 * Runnable that only calls callApplyConversationData, so reapplying conversation data can be
 * posted as its own task.
 */
package com.norrerex.uisdk.conversation;

public class ReloadMessagesDelayedTask implements Runnable {
    public final ConversationActivity activity;

    public ReloadMessagesDelayedTask(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ConversationActivity.callApplyConversationData(activity);
    }
}
