/*
 * Orders conversations by timestamp for sorting the recent-chats list; each argument is cast to
 * Conversation.
 */
package com.norrerex.uisdk.recentchats.callbacks;

import com.norrerex.apisdk.model.Conversation;

import java.util.Comparator;

public class ConversationTimeComparator implements Comparator {

    public final RecentChatsPresenter presenter;

    public ConversationTimeComparator(RecentChatsPresenter presenter){
        this.presenter = presenter;
    }

    // Newest first; conversations without a timestamp sort last and compare as equal to each other.
    @Override
    public int compare(Object o1, Object o2) {
        Conversation first, second;

        // Because this is a raw Comparator, an argument that is not a Conversation throws
        // ClassCastException here.
        first = (Conversation) o1;
        second = (Conversation) o2;

        if (first.getTimeStamp() != 0 && second.getTimeStamp() != 0){
            // The arguments are swapped to get descending order: with first 100 and second 200,
            // 200 compareTo 100 is positive, so the 200 entry sorts first.
            return Long.valueOf(second.getTimeStamp()).compareTo(first.getTimeStamp());
        } else if (first.getTimeStamp() == 0 && second.getTimeStamp() == 0) {
            return 0;
        } else {
            // Exactly one timestamp is zero here; if it is the first, 1 is returned and that entry
            // goes after the dated one.
            return first.getTimeStamp() == 0 ? 1 : -1;
        }
    }
}
