/*
 * Handles a later page or refresh of the conversation list with the same branching as the first
 * load. A non-empty result is added after the view's current items instead of replacing them. An
 * empty result hides the loading indicator, and an error shows its message. Nothing happens when
 * both arguments are null.
 */
package com.norrerex.uisdk.recentchats.callbacks;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.ListConversationResponse;

import java.util.List;

public class ConversationsRefreshCallback implements CompletionHandler<ListConversationResponse> {

    public final RecentChatsPresenter presenter;

    public ConversationsRefreshCallback(RecentChatsPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onComplete(ListConversationResponse response, NorrerexError error) {
        if (response != null){
            // An empty list counts as no more data and only ends loading, with no subscription.
            if (response.getConversation() != null && response.getConversation().size() > 0){
                List<Conversation> conversations = response.getConversation();

                RecentChatsPresenter.subscribeConversations(presenter, conversations);

                RecentChatsPresenter.getView(presenter).appendConversations(conversations);
            } else {
                RecentChatsPresenter.getView(presenter).hideLoading();
            }
        } else if (error != null) {
            RecentChatsPresenter.getView(presenter).showError(error.getMessage());
        }
    }
}
