/*
 * Sets the swipe-refresh spinner's state and ties whether the layout is enabled to the same flag,
 * so pull-to-refresh is only possible while refreshing is true.
 */
package com.norrerex.uisdk.recentchats;

public class SetRefreshingRunnable implements Runnable {
    public final RecentConversationListFragment fragment;
    public final boolean refreshing;

    public SetRefreshingRunnable(RecentConversationListFragment fragment, boolean refreshing) {
        this.fragment = fragment;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        fragment.swipeRefreshLayout.setRefreshing(refreshing);
        fragment.swipeRefreshLayout.setEnabled(refreshing);
    }

}
