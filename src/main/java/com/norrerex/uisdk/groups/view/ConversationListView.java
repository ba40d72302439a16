/*
 * Defines what a conversation list screen must support: inserting, removing by object, id or
 * position, moving to the top, replacing at a position, bulk setting or appending, a search query
 * and refresh.
 */
package com.norrerex.uisdk.groups.view;

import android.content.Context;

import com.norrerex.apisdk.model.Conversation;

import java.util.List;

public interface ConversationListView {
    void removeConversation(Conversation conversation);

    void moveConversationToTop(Conversation conversation);

    void removeConversationById(String conversationId);

    void addConversation(Conversation conversation);

    void updateConversationAt(int position, Conversation conversation);

    void removeConversationAt(int position, Conversation conversation);

    /**
     * Entries are typed Object, so callers need a cast to use them as Conversation.
     */
    List<Object> getConversations();

    void refresh();

    void notifyDataSetChanged();

    Context getContext();

    void clearConversations();

    void appendConversations(List<Conversation> conversations);

    void setConversations(List<Conversation> conversations);

    void setSearchQuery(String query);
}
