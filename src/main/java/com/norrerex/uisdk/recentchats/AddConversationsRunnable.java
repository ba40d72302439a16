/*
 * Appends one fetched page of conversations to the fragment's shared list, then refreshes the
 * adapter and regroups the list.
 */
package com.norrerex.uisdk.recentchats;

import java.util.List;

public class AddConversationsRunnable implements Runnable {
    public final RecentConversationListFragment fragment;
    public final List conversations;

    public AddConversationsRunnable(RecentConversationListFragment fragment, List conversations) {
        this.fragment = fragment;
        this.conversations = conversations;
    }


    @Override
    public void run() {
        // Removing the footer first keeps it from ending up between the old items and the new
        // page.
        RecentConversationListFragment.removeLoadMoreItemOf(fragment);
        // A full page of 30 means more conversations may follow
        RecentConversationListFragment.setHasMorePages(fragment, conversations.size() == 30);
        fragment.getConversations().addAll(conversations);
        fragment.getChatAdapter().notifyDataSetChanged();
        fragment.groupConversations();
    }

}
