/*
 * Handles the result of a single-conversation request: a non-null conversation is subscribed
 * through the presenter and then opened by the view, and a null response is ignored whatever the
 * error.
 */
package com.norrerex.uisdk.recentchats.callbacks;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;

public class ConversationUpdateCallback implements CompletionHandler<Conversation> {

    public final RecentChatsPresenter presenter;

    public ConversationUpdateCallback(RecentChatsPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onComplete(Conversation response, NorrerexError error) {
        if (response != null){
            // The subscription is made before the view is asked to open the conversation.
            RecentChatsPresenter.subscribeConversation(presenter, response);

            RecentChatsPresenter.getView(presenter).openConversation(response);
        }
    }
}
