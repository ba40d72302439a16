package com.norrerex.uisdk.groups;

/**
 *
 * Helper runnable which removes the loading item and stops loading more groups.
 */

public class StopLoadMoreRunnable implements Runnable {
    public final GroupsListFragment fragment;

    public StopLoadMoreRunnable(GroupsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Assumes a trailing loading item. It then marks that no further pages exist.
        GroupsListFragment.removeLoadingItemOf(fragment);
        GroupsListFragment.setMoreAvailable(fragment, false);
    }
}
