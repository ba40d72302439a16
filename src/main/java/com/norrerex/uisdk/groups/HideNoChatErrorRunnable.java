package com.norrerex.uisdk.groups;

import android.view.View;

/**
 *
 * Helper runnable for hiding the empty list error view.
 */

public class HideNoChatErrorRunnable implements Runnable {
    public final GroupsListFragment fragment;

    public HideNoChatErrorRunnable(GroupsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Must run on the UI thread. GONE also frees the view's layout space.
        fragment.noChatErrorView.setVisibility(View.GONE);
    }
}
