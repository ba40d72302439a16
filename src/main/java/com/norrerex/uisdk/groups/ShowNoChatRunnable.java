/*
 * Shows the empty-groups view. It stops the shimmer and update spinner, empties the shared item
 * list and redraws the adapter with it.
 */
package com.norrerex.uisdk.groups;

import android.view.View;

public class ShowNoChatRunnable implements Runnable
{
    public final GroupsListFragment fragment;

    public ShowNoChatRunnable(GroupsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        GroupsListFragment.toggleShimmerOf(fragment, false);
        fragment.pbUpdate.setVisibility(View.GONE);
        fragment.conversationItems.clear();
        // The adapter gets the fragment's own list, so later changes to that list reach the
        // adapter after a notify call.
        GroupsListFragment.getAdapter(fragment).setItems(fragment.conversationItems);
        fragment.noChatErrorView.setVisibility(View.VISIBLE);
        fragment.conversationItems.clear();
        GroupsListFragment.getAdapter(fragment).notifyDataSetChanged();
    }
}
