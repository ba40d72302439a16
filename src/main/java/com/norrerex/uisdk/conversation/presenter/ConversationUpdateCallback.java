/*
 * Applies a created or updated conversation: the presenter takes its id, and the view sets and
 * then opens it.
 */
package com.norrerex.uisdk.conversation.presenter;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;

import static com.norrerex.uisdk.conversation.presenter.ConversationPresenter.getChatView;
import static com.norrerex.uisdk.conversation.presenter.ConversationPresenter.setConversationId;

public class ConversationUpdateCallback implements CompletionHandler<Conversation> {
    public final ConversationPresenter presenter;

    public ConversationUpdateCallback(ConversationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(Conversation response, NorrerexError e) {
        // Both conditions must hold; unlike the refresh callback, any error skips the update even
        // if a conversation came back, and a null result leaves the presenter's id unchanged.
        if (e == null && response != null) {
            setConversationId(presenter, response.getConversationId());
            getChatView(presenter).setConversation(response);
            getChatView(presenter).openConversation(response);
        }
    }
}
