/*
 * Runnable that only runs callApplyConversationData, so applying conversation data can be posted
 * or scheduled.
 */
package com.norrerex.uisdk.conversation;

public class ReloadMessagesTask implements Runnable {
    public final ConversationActivity activity;

    public ReloadMessagesTask(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ConversationActivity.callApplyConversationData(activity);
    }
}
