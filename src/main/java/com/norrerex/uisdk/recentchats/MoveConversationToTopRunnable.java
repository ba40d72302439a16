/*
 * Moves the given conversation to index 0 of the fragment's list, then notifies the adapter,
 * refreshes the list and regroups.
 */
package com.norrerex.uisdk.recentchats;

import com.norrerex.apisdk.model.Conversation;

public class MoveConversationToTopRunnable implements Runnable {
    public final RecentConversationListFragment fragment;
    public final Conversation conversation;

    public MoveConversationToTopRunnable(RecentConversationListFragment fragment, Conversation conversation) {
        this.fragment = fragment;
        this.conversation = conversation;
    }

    @Override
    public void run() {
        // Removal matches by equals(); if the conversation was not in the list, it is still
        // inserted at the top.
        fragment.getConversations().remove(conversation);
        fragment.getConversations().add(0, conversation);
        fragment.getChatAdapter().notifyDataSetChanged();
        RecentConversationListFragment.refreshListOf(fragment);
        fragment.groupConversations();
    }

}
