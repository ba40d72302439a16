/*
 * Stops pagination by dropping the load-more footer from the list and clearing the fragment's
 * more-pages flag.
 */
package com.norrerex.uisdk.recentchats;

public class ResetPaginationRunnable implements Runnable {
    public final RecentConversationListFragment fragment;

    public ResetPaginationRunnable(RecentConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        RecentConversationListFragment.removeLoadMoreItemOf(fragment);
        RecentConversationListFragment.setHasMorePages(fragment, false);
    }

}
