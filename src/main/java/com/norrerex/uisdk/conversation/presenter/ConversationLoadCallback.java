/*
 * Handles the result of looking up a conversation for an id. When there is no error and the first
 * conversation returned has a non-empty id, the presenter's conversation id is replaced with that
 * id and the view sets and opens that conversation. A successful lookup with no usable
 * conversation starts a one-to-one chat instead, and an error tells the view there is no
 * conversation.
 */
package com.norrerex.uisdk.conversation.presenter;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.ListConversationResponse;

import static com.norrerex.uisdk.conversation.presenter.ConversationPresenter.getChatView;
import static com.norrerex.uisdk.conversation.presenter.ConversationPresenter.setConversationId;
import static com.norrerex.uisdk.conversation.presenter.ConversationPresenter.startOneToOneChat;

public class ConversationLoadCallback implements CompletionHandler<ListConversationResponse> {
    public final ConversationPresenter presenter;
    public final String conversationId;

    public ConversationLoadCallback(ConversationPresenter presenter, String conversationId) {
        this.presenter = presenter;
        this.conversationId = conversationId;
    }

    @Override
    public void onComplete(ListConversationResponse response, NorrerexError e) {
        if (e == null) {
            // Each check guards the next, so a null response, a null or empty list, a null first
            // entry or a null or empty id all lead to the one-to-one fallback rather than an
            // exception.
            if (response != null && response.getConversation() != null
                    && response.getConversation().size() > 0
                    && response.getConversation().get(0) != null
                    && response.getConversation().get(0).getConversationId() != null
                    && !response.getConversation().get(0).getConversationId().isEmpty()) {

                setConversationId(presenter, response.getConversation().get(0).getConversationId());
                getChatView(presenter).setConversation(response.getConversation().get(0));
                getChatView(presenter).openConversation(response.getConversation().get(0));
                // The conversation's title is what the presenter receives as the name for the
                // typing indicator.
                presenter.showTypingIndicator(response.getConversation().get(0).getTitle());
            } else {
                // Uses the id given to the constructor, since the response held no conversation to
                // take an id from.
                startOneToOneChat(presenter, conversationId);
            }
        } else {
            getChatView(presenter).onNoConversation();
        }
    }
}
