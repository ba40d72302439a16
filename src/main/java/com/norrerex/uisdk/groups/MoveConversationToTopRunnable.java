/*
 * Moves a conversation to the head of the shared static conversation list and redraws the whole
 * adapter. It then hides the no-chat error view and caches the updated list.
 */
package com.norrerex.uisdk.groups;

import com.norrerex.apisdk.model.Conversation;

public class MoveConversationToTopRunnable implements Runnable {

    private final Conversation conversation;
    private final GroupsListFragment fragment;

    public MoveConversationToTopRunnable(GroupsListFragment fragment, Conversation conversation) {
        this.fragment = fragment;
        this.conversation = conversation;
    }

    @Override
    public void run() {
        // Removing before inserting keeps the conversation from appearing twice. If it was absent,
        // the remove does nothing and it is simply inserted at index 0.
        GroupsListFragment.conversationItems.remove(conversation);
        GroupsListFragment.conversationItems.add(0, conversation);
        // A full refresh is used because moving a row to the top shifts every row above its old
        // position.
        GroupsListFragment.getAdapter(fragment).notifyDataSetChanged();
        GroupsListFragment.hideNoChatErrorViewOf(fragment);
        GroupsListFragment.cacheConversationsOf(fragment);
    }
}
