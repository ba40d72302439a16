/*
 * Posted by KeyboardLayoutListener: scrolls to the adapter's last item, then marks the floating
 * date visible and refreshes it for the new position.
 */
package com.norrerex.uisdk.conversation;

public class ScrollToBottomTask implements Runnable {
    public final KeyboardLayoutListener listener;

    public ScrollToBottomTask(KeyboardLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Reads the count from the view's adapter at run time, so messages added during the delay
        // are included.
        listener.activity.messageRecyclerView.scrollToPosition(listener.activity.messageRecyclerView.getAdapter().getItemCount() - 1);
        ConversationActivity.setFloatingDateVisible(listener.activity, true);
        ConversationActivity.updateFloatingDate(listener.activity);
    }
}
