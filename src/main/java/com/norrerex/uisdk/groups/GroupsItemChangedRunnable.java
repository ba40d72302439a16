/*
 * Runnable that tells the groups list adapter the row at the stored position changed. The position
 * is captured at construction, so the runnable can be posted.
 */
package com.norrerex.uisdk.groups;

public class GroupsItemChangedRunnable implements Runnable {

    private int position;
    private final GroupsListFragment fragment;

    public GroupsItemChangedRunnable(GroupsListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        GroupsListFragment.getAdapter(fragment).notifyItemChanged(position);
    }
}
