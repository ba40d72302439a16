/*
 * Declares what a recent-chats screen must offer to whoever drives it. This covers filling,
 * appending, updating, moving and removing Conversation entries, showing loading, error and empty
 * states, and opening a conversation.
 */
package com.norrerex.uisdk.recentchats.view;

import android.content.Context;

import com.norrerex.apisdk.model.Conversation;

import java.util.List;

public interface RecentChatsView {
    Context getContext();

    void setConversations(List<Conversation> conversations);

    void clear();

    /**
     * Finds the entry by list index, while the other update and remove methods find it by the
     * Conversation itself or by its id.
     */
    void updateConversationAt(final int position, final Conversation conversation);

    void removeConversationById(final String conversationId);

    void moveConversationToTop(final Conversation conversation);

    void removeConversation(final Conversation conversation);

    void updateConversation(final Conversation conversation);

    void addMemberAndMoveToTop(final Conversation conversation, final String time);

    void showLoading();

    void showError(final String errorMessage);

    void hideLoading();

    void showEmptyView();

    void appendConversations(final List<Conversation> conversations);

    void openConversation(final Conversation conversation);

    List<Object> getItems();
}
