/*
 * Runnable that tells the groups list adapter the row at the stored position was removed. The
 * adapter can then animate the removal and shift the rows below it.
 */
package com.norrerex.uisdk.groups;

public class GroupsItemRemovedRunnable implements Runnable {

    private int position;
    private final GroupsListFragment fragment;

    public GroupsItemRemovedRunnable(GroupsListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        GroupsListFragment.getAdapter(fragment).notifyItemRemoved(position);
    }
}
