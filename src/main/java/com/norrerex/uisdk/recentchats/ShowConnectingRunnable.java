/*
 * Shows a connecting message on the retry banner with the connected background colour, and turns
 * on the shimmer placeholder only when the list has no items yet.
 */
package com.norrerex.uisdk.recentchats;

import com.norrerex.uisdk.R;

public class ShowConnectingRunnable implements Runnable {
    public final RecentConversationListFragment fragment;

    public ShowConnectingRunnable(RecentConversationListFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void run() {
        fragment.tvRetry.setText(fragment.getContext2().getResources().getString(R.string.pm_connecting) + "...");
        fragment.tvRetry.setBackgroundResource(R.color.pm_connected);

        if (fragment.getConversations().size() == 0) {
            fragment.setShimmerVisibleOf(true);
        }
    }

}
