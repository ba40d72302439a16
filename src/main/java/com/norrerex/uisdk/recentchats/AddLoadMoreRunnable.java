package com.norrerex.uisdk.recentchats;

/**
 * Appends the load-more footer and requests the next page.
 * */

public class AddLoadMoreRunnable implements Runnable {

    public final RecentConversationListFragment fragment;

    public AddLoadMoreRunnable(RecentConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The "load_more" string marker shares the list with the conversations.
        fragment.getConversations().add("load_more");
        fragment.getChatAdapter().notifyItemInserted(fragment.getConversations().size() - 1);
        // The offset is the number of items before the marker. With 30 items, the marker sits at
        // 30 and onUnreadCountChanged(30) is called.
        RecentConversationListFragment.getPresenter(fragment).onUnreadCountChanged(fragment.getConversations().size() - 1);
    }

}
