/*
 * Appends a load-more row to the groups list, then asks the presenter for the next page.
 */
package com.norrerex.uisdk.groups;

public class AddLoadMoreRunnable implements Runnable {

    public final GroupsListFragment fragment;

    public AddLoadMoreRunnable(GroupsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A String item makes the adapter report view type 3, so this marker shows as a progress
        // row.
        fragment.conversationItems.add("load_more");
        GroupsListFragment.getAdapter(fragment).notifyItemInserted(fragment.conversationItems.size() - 1);
        // The argument is the index of the marker just added.
        GroupsListFragment.getPresenter(fragment).loadGroupsPage(fragment.conversationItems.size() - 1);
    }
}
