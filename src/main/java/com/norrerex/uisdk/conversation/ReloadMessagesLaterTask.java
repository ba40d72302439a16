/*
 * Runnable whose sole action is callApplyConversationData, letting that reload be queued to run
 * later on a Handler.
 */
package com.norrerex.uisdk.conversation;

public class ReloadMessagesLaterTask implements Runnable{
    public final ConversationActivity activity;

    public ReloadMessagesLaterTask(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ConversationActivity.callApplyConversationData(activity);
    }

}
