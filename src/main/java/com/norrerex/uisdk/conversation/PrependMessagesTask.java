/*
 * Runnable that inserts a batch of messages right after the first list entry and keeps the view
 * near where the user was reading. It hides the load-more progress, scrolls, rebinds the adapter,
 * caches the messages, and shows the input-disabled reason.
 */
package com.norrerex.uisdk.conversation;

import java.util.List;

public class PrependMessagesTask implements Runnable {

    public final ConversationActivity activity;

    public final List items;

    public PrependMessagesTask(ConversationActivity activity, List items) {

        this.activity = activity;

        this.items = items;
    }

    @Override
    public void run() {

        ConversationActivity.callHideLoadMoreProgress(
                activity);

        // Index 1 leaves the first entry in place and puts the batch just after it.
        ConversationActivity.getMessageList(activity).addAll(1, items);

        // For example, with 20 new items and a first visible position of 3, size is 17. A list
        // that grew from 10 to 30 entries first scrolls to 13, and the layout manager then scrolls
        // to position 20.
        final int size = items.size() -
                (ConversationActivity.getLayoutManager(activity).findFirstVisibleItemPosition());

        activity.messageRecyclerView.scrollToPosition(
                ConversationActivity.getMessageList(activity).size() - size);

        ConversationActivity.getLayoutManager(activity).scrollToPosition(items.size());

        // The adapter is rebound only after both scroll calls.
        ConversationActivity.getMessageAdapter(activity).notifyDataSetChanged();

        ConversationActivity.callCacheMessages(activity);

        ConversationActivity.callShowInputDisabledReason(activity);
    }
}
