/*
 * Applies a refreshed conversation to the presenter's view: a non-null result replaces the view's
 * conversation and hides its retry control. The error is not checked, and a null result leaves the
 * view, retry control included, as it was.
 */
package com.norrerex.uisdk.conversation.presenter;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;

import static com.norrerex.uisdk.conversation.presenter.ConversationPresenter.getChatView;

public class ConversationRefreshCallback implements CompletionHandler<Conversation> {
    public final ConversationPresenter presenter;

    public ConversationRefreshCallback(ConversationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(Conversation response, NorrerexError error) {
        if (response != null) {
            getChatView(presenter).setConversation(response);
            getChatView(presenter).hideRetry();
        }
    }
}
