/*
 * Sets the swipe-refresh indicator and, with the same value, whether the swipe gesture is enabled;
 * posted to run later.
 */
package com.norrerex.uisdk.groups;

public class SetRefreshingRunnable implements Runnable
{

    public final GroupsListFragment fragment;
    public final boolean refreshing;

    public SetRefreshingRunnable(GroupsListFragment fragment, boolean refreshing) {
        this.fragment = fragment;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {

        fragment.swipeRefreshLayout.setRefreshing(refreshing);
        // When refreshing is false, pull-to-refresh is also turned off until a later true call.
        fragment.swipeRefreshLayout.setEnabled(refreshing);
    }
}
