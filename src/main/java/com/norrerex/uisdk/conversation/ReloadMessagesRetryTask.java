/*
 * Runnable that reapplies conversation data through callApplyConversationData, for use where a
 * retry posts the reload again.
 */
package com.norrerex.uisdk.conversation;

public class ReloadMessagesRetryTask implements Runnable {
    public final ConversationActivity activity;

    public ReloadMessagesRetryTask(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ConversationActivity.callApplyConversationData(activity);
    }
}
