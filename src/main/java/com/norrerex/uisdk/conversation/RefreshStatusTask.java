package com.norrerex.uisdk.conversation;

/**
 * Wraps refreshTypingIndicator so it can be posted or scheduled.
 */
public class RefreshStatusTask implements Runnable {
    public final ConversationActivity activity;

    public RefreshStatusTask(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ConversationActivity.callRefreshTypingIndicator(activity);
    }
}
