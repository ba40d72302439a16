/*
 * Clears the loading indicators when run: the shimmer and progress bar are hidden, the retry state
 * is set with both flags false, and the adapter is redrawn.
 */
package com.norrerex.uisdk.recentchats;

import android.view.View;

public class HideProgressRunnable implements Runnable {
    public final RecentConversationListFragment fragment;

    public HideProgressRunnable(RecentConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.setShimmerVisibleOf(false);
        fragment.pbUpdate.setVisibility(View.GONE);
        RecentConversationListFragment.updateRetryStateOf(fragment, false, false);
        fragment.getChatAdapter().notifyDataSetChanged();
    }

}
