/*
 * Refreshes the list through the fragment first, then notifies the adapter of a full data change
 * and regroups the conversations.
 */
package com.norrerex.uisdk.recentchats;

public class RefreshAdapterRunnable implements Runnable {
    public final RecentConversationListFragment fragment;


    public RefreshAdapterRunnable(RecentConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        RecentConversationListFragment.refreshListOf(fragment);
        fragment.getChatAdapter().notifyDataSetChanged();
        fragment.groupConversations();
    }

}
