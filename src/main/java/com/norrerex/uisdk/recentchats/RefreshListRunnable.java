/*
 * Redraws every row by notifying the adapter of a full data change, then regroups the
 * conversations, without the fragment-side refresh step.
 */
package com.norrerex.uisdk.recentchats;

public class RefreshListRunnable implements Runnable {
    public final RecentConversationListFragment fragment;


    public RefreshListRunnable(RecentConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getChatAdapter().notifyDataSetChanged();
        fragment.groupConversations();
    }

}
