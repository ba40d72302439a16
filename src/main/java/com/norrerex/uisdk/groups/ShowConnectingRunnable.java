/*
 * Switches the status bar to a "connecting..." message with the connected color. It shows the
 * loading shimmer only when the list has no items yet.
 */
package com.norrerex.uisdk.groups;

import com.norrerex.uisdk.R;

public class ShowConnectingRunnable implements Runnable
{
    public final GroupsListFragment fragment;

    public ShowConnectingRunnable(GroupsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        fragment.tvRetry.setText(GroupsListFragment.getFragmentContext(fragment).getResources().getString(R.string.pm_connecting) + "...");
        fragment.tvRetry.setBackgroundResource(R.color.pm_connected);
        // When items are already present, they stay visible instead of being covered by the
        // shimmer.
        if (fragment.conversationItems.size() == 0) {
            GroupsListFragment.toggleShimmerOf(fragment, true);
        }
    }
}
