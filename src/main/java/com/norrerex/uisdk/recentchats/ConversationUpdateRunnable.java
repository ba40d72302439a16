/*
 * Applies a conversation update to the fragment's list and runs on the UI thread when the
 * fragment's updateConversation posts it. For each entry whose id matches the update, ignoring
 * case, it swaps in a member list without the current user and sets fixed flag values. It then
 * moves that entry to the top, refreshes the adapter and rewrites the cache, reaching the fragment
 * only through its static accessors.
 */
package com.norrerex.uisdk.recentchats;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.Member;
import com.norrerex.apisdk.utils.NorrerexPreferences;

import java.util.ArrayList;
import java.util.List;

public class ConversationUpdateRunnable implements Runnable {

    public final RecentConversationListFragment fragment;
    public final Conversation conversation;

    public ConversationUpdateRunnable(RecentConversationListFragment fragment, Conversation conversation) {
        this.fragment = fragment;
        this.conversation = conversation;
    }

    @Override
    public void run() {
        for (int i = 0; i < RecentConversationListFragment.getConversations(fragment).size(); i++) {
            // The list mixes Conversation objects with string markers, so the instanceof check
            // must run before the cast.
            if (RecentConversationListFragment.getConversations(fragment).get(i) instanceof Conversation && ((Conversation) RecentConversationListFragment.getConversations(fragment).get(i)).getConversationId().equalsIgnoreCase(conversation.getConversationId())) {
                // Works on a copy so that removing the current user leaves the stored
                // conversation's own member list untouched.
                List<Member> membersList = new ArrayList<>();
                membersList.addAll(((Conversation) RecentConversationListFragment.getConversations(fragment).get(i)).getMembersList());
                for (int x = 0; x < membersList.size(); x++)
                    if (membersList.get(x).getUserId().equalsIgnoreCase(NorrerexPreferences.getCurrentUserId(RecentConversationListFragment.getContextOf(fragment))))
                        membersList.remove(x);
                Conversation conversation1 = (Conversation) RecentConversationListFragment.getConversations(fragment).get(i);
                conversation1.setBlockedByReceiver(false);
                conversation1.setBlockedBySender(false);
                conversation1.setChatActive(true);
                conversation1.setChatMuted(true);
                // Only the member count comes from the incoming update; the other flags get fixed
                // values.
                conversation1.setMemberCount(conversation.getMemberCount());
                conversation1.setMembersList(membersList);
                conversation1.setActive(false);
                // Removing and then inserting at index 0 moves the entry to the top. For example,
                // a match at index 4 becomes first and entries 0 to 3 each shift down one place.
                RecentConversationListFragment.getConversations(fragment).remove(conversation1);
                RecentConversationListFragment.getConversations(fragment).add(0, conversation1);
                RecentConversationListFragment.getChatAdapter(fragment).notifyDataSetChanged();
                RecentConversationListFragment.refreshListOf(fragment);
                RecentConversationListFragment.groupConversationsOf(fragment);
            }
        }
    }
}
