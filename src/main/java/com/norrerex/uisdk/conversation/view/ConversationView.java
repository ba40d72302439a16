/*
 * Declares the calls a presenter makes on a conversation screen. It can show or hide progress,
 * retry, load-more, error, empty and dialog states. It can add, replace, update or remove
 * messages, the last two by list position. It can open or show a conversation, optionally with a
 * title, and show a user's profile. It can also read back the screen's state: the current
 * conversation, its messages, pending messages, user ids and map, group status, and whether more
 * messages remain.
 */
package com.norrerex.uisdk.conversation.view;

import android.content.Context;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.model.User;

import java.util.List;
import java.util.Map;

/**
 * Specifies the contract between the view and the presenter.
 */
public interface ConversationView
{

    void showProgress();

    void hideProgress();

    void openConversationWithTitle(Conversation conversation, String title);

    void openConversation(Conversation conversation);

    void addMessage(Message message);

    void addMessages(List<Message> message);

    void setMessages(List<Message> message);

    void showError(String message);

    void removeMessageAt(int position);

    void updateMessageAt(int position, Message message);

    Conversation getConversation();

    void dismissDialog();

    Message getLastMessage();

    List<Message> getPendingMessages();

    List<String> getUserIds();

    Context getContext();

    /**
     * Pairs with hasMoreMessages, which the presenter reads to decide whether to request another
     * page.
     */
    void setLastItem(boolean reached);

    Map<String, String> getUserMap();

    boolean hasMoreMessages();

    List<Message> getMessages();

    void notifyDataChanged();

    void showRetry();

    void hideRetry();

    void showConversationWithTitle(Conversation conversation, String title);

    void sendMessage(Message message);

    void showConversation(Conversation conversation);

    void setConversation(Conversation conversation);

    void showLoadMore();

    boolean isGroupChat();

    void onNoConversation();

    void scrollToTop();

    void showEmptyState();

    void resetState();

    void refreshList();

    void showUserProfile(User user);
}
