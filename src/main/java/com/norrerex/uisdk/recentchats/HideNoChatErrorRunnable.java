/*
 * Hides the empty-list error view when run; GONE also removes it from layout, so it takes no
 * space.
 */
package com.norrerex.uisdk.recentchats;

import android.view.View;

public class HideNoChatErrorRunnable implements Runnable {
    public final RecentConversationListFragment fragment;

    public HideNoChatErrorRunnable(RecentConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.noChatErrorView.setVisibility(View.GONE);
    }

}
