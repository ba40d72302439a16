/*
 * Handles the result of the first conversation list request through the presenter's static
 * helpers. A non-empty list is subscribed and then given to the view to replace its conversations.
 * An empty or missing list and an error each take their own view call. Nothing happens when both
 * response and error are null.
 */
package com.norrerex.uisdk.recentchats.callbacks;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.ListConversationResponse;

import java.util.List;

public class ConversationsLoadCallback implements CompletionHandler<ListConversationResponse> {

    public final RecentChatsPresenter presenter;

    public ConversationsLoadCallback(RecentChatsPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onComplete(ListConversationResponse response, NorrerexError error) {
        if (response != null){
            // The size check sends an empty list down the same else branch as a null one.
            if (response.getConversation() != null && response.getConversation().size() > 0){
                List<Conversation> conversations = response.getConversation();

                RecentChatsPresenter.subscribeConversations(presenter, conversations);

                RecentChatsPresenter.getView(presenter).setConversations(conversations);
            } else {
                RecentChatsPresenter.getView(presenter).showLoading();
            }
        } else if (error != null) {
            RecentChatsPresenter.getView(presenter).removeConversationById(error.getMessage());
        }
    }
}
