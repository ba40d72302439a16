/*
 * Finds list entries whose conversation ID matches the given one, ignoring case, adds a new
 * non-admin member built from the stored current user, reactivates each match and moves it to the
 * top. The matched list entry is changed in place; the passed conversation supplies only its ID
 * and member count.
 */
package com.norrerex.uisdk.recentchats;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.Member;
import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.utils.NorrerexPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Adds the current user as a member of the matching conversation and moves it to the top of the list.
 * */

public class AddMemberAndMoveToTopRunnable implements Runnable {
    public final RecentConversationListFragment fragment;
    public final Conversation conversation;
    /**
     * Used as the new member's last-seen value.
     */
    public final String lastSeen;

    public AddMemberAndMoveToTopRunnable(RecentConversationListFragment fragment, Conversation conversation, String lastSeen) {
        this.fragment = fragment;
        this.conversation = conversation;
        this.lastSeen = lastSeen;
    }

    @Override
    public void run() {
        // After a match moves to index 0, earlier entries shift down by one, so the scan goes on
        // with the entry that followed the match.
        for (int i = 0; i < fragment.getConversations().size(); i++) {
            if (fragment.getConversations().get(i) instanceof Conversation && ((Conversation) fragment.getConversations().get(i)).getConversationId().equalsIgnoreCase(conversation.getConversationId())) {
                // The existing members are copied into a new list, which gets the new member and
                // then replaces the entry's list.
                List<Member> membersList = new ArrayList<>();
                membersList.addAll(((Conversation) fragment.getConversations().get(i)).getMembersList());
                Member member = new Member();
                member.setId(UUID.randomUUID().toString());
                // The user ID and profile fields come from stored preferences, read through the
                // fragment's context.
                member.setUserId(NorrerexPreferences.getCurrentUserId(fragment.getContext2()));
                member.setAdmin(false);
                User user = new User();
                user.setId(NorrerexPreferences.getCurrentUserId(fragment.getContext2()));
                user.setDisplayName(NorrerexPreferences.getCurrentUser(fragment.getContext2()).getDisplayName());
                user.setProfileImageUrl(NorrerexPreferences.getCurrentUser(fragment.getContext2()).getProfileImageUrl());
                user.setProfileUrl(NorrerexPreferences.getCurrentUser(fragment.getContext2()).getProfileUrl());
                user.setOnline(false);
                user.setNotification(true);
                user.setLastSeen(lastSeen);
                member.setUser(user);
                membersList.add(member);

                Conversation conversationLocal = (Conversation) fragment.getConversations().get(i);
                conversationLocal.setBlockedByReceiver(false);
                conversationLocal.setBlockedBySender(false);
                conversationLocal.setChatActive(true);
                conversationLocal.setChatMuted(true);
                conversationLocal.setMemberCount(conversation.getMemberCount());
                conversationLocal.setMembersList(membersList);
                conversationLocal.setActive(true);

                // Removes by object and reinserts at 0; e.g. a match at index 4 moves to index 0
                // while entries 0 to 3 move to 1 to 4.
                fragment.getConversations().remove(conversationLocal);
                fragment.getConversations().add(0, conversationLocal);
                fragment.getChatAdapter().notifyDataSetChanged();
                RecentConversationListFragment.refreshListOf(fragment);
                fragment.groupConversations();
            }
        }
    }

}
