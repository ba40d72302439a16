/*
 * Runnable that marks the adapter's first message to show its progress bar, refreshes only item 0
 * and smoothly scrolls to the top; the adapter's list must be non-empty.
 */
package com.norrerex.uisdk.conversation;

import com.norrerex.apisdk.model.Message;

public class ShowFirstMessageProgressTask implements Runnable {
    public final ConversationActivity activity;

    public ShowFirstMessageProgressTask(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((Message) ConversationActivity.getMessageAdapter(activity).getMessages().get(0)).setShowProgressBar(true);
        ConversationActivity.getMessageAdapter(activity).notifyItemChanged(0);
        activity.messageRecyclerView.smoothScrollToPosition(0);
    }
}
