/*
 * Removes a conversation from the shared static list and refreshes the adapter, then caches the
 * list.
 */
package com.norrerex.uisdk.groups;

import com.norrerex.apisdk.model.Conversation;

public class RemoveConversationRunnable implements Runnable {

    private final Conversation conversation;
    private final GroupsListFragment fragment;

    public RemoveConversationRunnable(GroupsListFragment fragment, Conversation conversation) {
        this.fragment = fragment;
        this.conversation = conversation;
    }

    @Override
    public void run() {
        GroupsListFragment.conversationItems.remove(conversation);
        GroupsListFragment.getAdapter(fragment).notifyDataSetChanged();
        // Only when the last conversation is removed is runOnUiIfAttachedOf called on the
        // fragment. A list that still has items skips it.
        if (GroupsListFragment.conversationItems.size() == 0) {
            GroupsListFragment.runOnUiIfAttachedOf(fragment);
        }
        // Caching after the removal means the stored list matches what the adapter now shows.
        GroupsListFragment.cacheConversationsOf(fragment);
    }
}
