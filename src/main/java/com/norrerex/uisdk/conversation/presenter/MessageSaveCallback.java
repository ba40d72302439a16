/*
 * Completion handler that passes the result to the presenter's upsertMessage whatever the outcome.
 * The error is never read, so a null message is passed on too.
 */
package com.norrerex.uisdk.conversation.presenter;

import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;

import static com.norrerex.uisdk.conversation.presenter.ConversationPresenter.upsertMessage;

public class MessageSaveCallback implements CompletionHandler<Message> {
    public final ConversationPresenter presenter;

    public MessageSaveCallback(ConversationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(Message message, NorrerexError error) {
        upsertMessage(presenter, message);
    }
}
