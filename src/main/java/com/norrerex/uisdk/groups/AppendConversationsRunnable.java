/*
 * Runs on the UI thread when the presenter delivers a further page of groups. It drops the
 * trailing loading item, records whether another page may follow, appends the page to the shared
 * list, refreshes the adapter and caches the result.
 */
package com.norrerex.uisdk.groups;

import java.util.List;

/**
 *
 * Helper runnable which appends the fetched groups to the adapter.
 */

public class AppendConversationsRunnable implements Runnable {
    public final GroupsListFragment fragment;
    public final List conversations;

    public AppendConversationsRunnable(GroupsListFragment fragment, List conversations) {
        this.fragment = fragment;
        this.conversations = conversations;
    }

    @Override
    public void run() {
        GroupsListFragment.removeLoadingItemOf(fragment);
        // Only a full page of exactly 30 items allows another request. For example, 30 items sets
        // moreAvailable to true and 12 sets it to false.
        GroupsListFragment.setMoreAvailable(fragment, conversations.size() == 30);
        GroupsListFragment.conversationItems.addAll(conversations);
        GroupsListFragment.getAdapter(fragment).notifyDataSetChanged();

        // Cache the conversations.
        GroupsListFragment.cacheConversationsOf(fragment);
    }
}
