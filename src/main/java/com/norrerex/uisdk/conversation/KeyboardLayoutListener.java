/*
 * Keeps the newest messages in view when the list's layout gets shorter, such as when the keyboard
 * opens, by posting a ScrollToBottomTask.
 */
package com.norrerex.uisdk.conversation;

import android.view.View;

public class KeyboardLayoutListener implements View.OnLayoutChangeListener {
    public final ConversationActivity activity;

    public KeyboardLayoutListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The first name holds the last visible position and the second the list size minus 5;
        // with 40 messages the threshold is 35.
        int firstItemFullyVisibleItemPosition = ConversationActivity.getLayoutManager(activity).findLastVisibleItemPosition()
                , lastItemFullyVisibleItemPosition = ConversationActivity.getMessageList(activity).size() - 5;

        // layout shrank (e.g. keyboard shown) while near the end: keep the last message in view
        if (bottom < oldBottom && lastItemFullyVisibleItemPosition > 0 && firstItemFullyVisibleItemPosition >= lastItemFullyVisibleItemPosition) {
            activity.messageRecyclerView.postDelayed(new ScrollToBottomTask(this), 100);
        }
    }
}
