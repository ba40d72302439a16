/*
 * Removes the given conversation from the fragment's list and redraws it; when the list becomes
 * empty, it also runs the fragment's load-finished handling before regrouping.
 */
package com.norrerex.uisdk.recentchats;

import com.norrerex.apisdk.model.Conversation;

public class RemoveConversationRunnable implements Runnable {
    public final RecentConversationListFragment fragment;
    public final Conversation conversation;

    public RemoveConversationRunnable(RecentConversationListFragment fragment, Conversation conversation) {
        this.fragment = fragment;
        this.conversation = conversation;
    }

    @Override
    public void run() {
        fragment.getConversations().remove(conversation);
        fragment.getChatAdapter().notifyDataSetChanged();
        // The check runs after removal, so removing the only remaining item triggers it.
        if (fragment.getConversations().size() == 0) {
            RecentConversationListFragment.onLoadFinishedOf(fragment);
        }
        fragment.groupConversations();
    }

}
