/*
 * Switches to the empty state: hides the progress bar and shimmer, shows the no-chat error view,
 * clears the conversation list, then redraws and regroups it.
 */
package com.norrerex.uisdk.recentchats;

import android.view.View;

public class ShowNoChatErrorRunnable implements Runnable {
    public final RecentConversationListFragment fragment;

    public ShowNoChatErrorRunnable(RecentConversationListFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void run() {
        fragment.pbUpdate.setVisibility(View.GONE);
        fragment.noChatErrorView.setVisibility(View.VISIBLE);
        fragment.setShimmerVisibleOf(false);
        fragment.getConversations().clear();
        fragment.getChatAdapter().notifyDataSetChanged();
        fragment.groupConversations();
    }

}
