/*
 * Redraws one row of the fragment's adapter. updateConversationAt posts it to the RecyclerView so
 * the notify runs later on the UI thread, not inside the caller.
 */
package com.norrerex.uisdk.recentchats;

public class ItemChangedRunnable implements Runnable {

    public final RecentConversationListFragment fragment;
    public final int position;

    public ItemChangedRunnable(RecentConversationListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        RecentConversationListFragment.getChatAdapter(fragment).notifyItemChanged(position);
    }
}
