package com.norrerex.uisdk.conversation;

/**
 * Posted by scheduleScrollToBottom after scrollDelayMs. It jumps the list to the last adapter row.
 */
public class ScrollToBottomRunnable implements Runnable {
    public final ConversationActivity activity;

    public ScrollToBottomRunnable(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.messageRecyclerView.scrollToPosition(
                ConversationActivity.getMessageAdapter(activity).getItemCount() - 1);
    }
}
