/*
 * Handles the outcome of sending a message. A returned message is merged into the list through
 * upsertMessage. With no message, the error's request data names the message and its conversation;
 * a failure in the conversation the presenter has open marks that message as failed in the view's
 * list and redraws its row. Failures for other conversations, or with no request data, change
 * nothing.
 */
package com.norrerex.uisdk.conversation.presenter;

import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.utils.Logcat;

import static com.norrerex.uisdk.conversation.presenter.ConversationPresenter.getChatView;
import static com.norrerex.uisdk.conversation.presenter.ConversationPresenter.upsertMessage;

public class MessageSendFailureCallback implements CompletionHandler<Message> {
    public final ConversationPresenter presenter;

    public MessageSendFailureCallback(ConversationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(Message response, NorrerexError error) {
        Logcat.d(ConversationPresenter.class, "message: " + response);
        Logcat.d(ConversationPresenter.class, "error: " + error);

        if (response != null) {
            upsertMessage(presenter, response);
        } else {
            if (error != null) {
                if (error.getRequestData() != null) {
                    // Both values are cast to String, so request data that holds a value of
                    // another type under these keys throws a ClassCastException here.
                    final String messageId = (String) error.getRequestData().get("id");
                    final String conversationId = (String) error.getRequestData().get("conversationId");
                    if (conversationId != null && conversationId.equals(ConversationPresenter.getConversationId2(presenter))) {
                        // Mark the message as failed.
                        Message message = new Message(messageId);
                        // A Message carrying only the id is used as the key, so the lookup depends
                        // on how Message.equals compares.
                        int messagePosition = getChatView(presenter).getMessages().indexOf(message);
                        // A message that is no longer in the list, giving -1, is skipped.
                        if (messagePosition >= 0) {
                            message = getChatView(presenter).getMessages().get(messagePosition);
                            message.setMessageSendingFailed(true);
                            message.setStatus("failed");
                            // The list entry is updated before the view is told, so the redrawn
                            // row reads the failed status.
                            getChatView(presenter).getMessages().set(messagePosition, message);
                            getChatView(presenter).updateMessageAt(messagePosition, message);
                        }
                    }
                }
            }
        }
    }
}
