package com.norrerex.uisdk.groups;

/**
 *
 * Helper runnable which notifies when the adapter data changes.
 */

public class NotifyDataChangedRunnable implements Runnable {
    public final GroupsListFragment fragment;

    public NotifyDataChangedRunnable(GroupsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Rebinds everything after an insert at index 0. Must run on the UI thread.
        GroupsListFragment.getAdapter(fragment).notifyDataSetChanged();
    }
}
