package com.norrerex.uisdk.conversation.presenter;

import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.ListMessageResponse;
import com.norrerex.uisdk.conversation.ConversationActivity;

import java.util.Collections;
import java.util.List;

import static com.norrerex.uisdk.conversation.presenter.ConversationPresenter.computeLastIncomingIndex;
import static com.norrerex.uisdk.conversation.presenter.ConversationPresenter.getChatView;
import static com.norrerex.uisdk.conversation.presenter.ConversationPresenter.getCurrentUserId2;
import static com.norrerex.uisdk.conversation.presenter.ConversationPresenter.getMessageOffset;
import static com.norrerex.uisdk.conversation.presenter.ConversationPresenter.markConversationRead;
import static com.norrerex.uisdk.conversation.presenter.ConversationPresenter.mergePendingMessagesFor;
import static com.norrerex.uisdk.conversation.presenter.ConversationPresenter.setMessageOffset;

/**
 * First-page load. It rebuilds the whole list, may insert an unread marker, then passes the final
 * offset to removeMessageAt.
 */
public class MessagesLoadCallback implements CompletionHandler<ListMessageResponse> {
    public final ConversationPresenter presenter;

    public MessagesLoadCallback(ConversationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(ListMessageResponse response, NorrerexError e) {
        // A null response is only reported when an error came with it.
        if (response != null) {
            markConversationRead(presenter);
            final List<Message> messageArrayList = response.getMessages();
            if (messageArrayList.size() > 0) {
                for (int i = 0; i < messageArrayList.size(); i++) {
                    // Every loaded message gets send status 1 before display.
                    messageArrayList.get(i).setMessageSendStatus(1);
                }
                // The offset first holds what computeLastIncomingIndex returns for the page in
                // server order, before the reversal.
                setMessageOffset(presenter, computeLastIncomingIndex(presenter, messageArrayList));

                // A full page holds 25 messages.
                getChatView(presenter).setLastItem(messageArrayList.size() >= 25);

                // Reversed before insertion, so the server-order offset is mirrored below.
                Collections.reverse(messageArrayList);
                getChatView(presenter).getMessages().clear();
                // Index 0 always holds a placeholder Message(false), so loaded messages start at
                // index 1.
                getChatView(presenter).getMessages().add(new Message(false));
                getChatView(presenter).getMessages().addAll(messageArrayList);
                // Pending messages are merged after the loaded ones and can grow the list before
                // the offset is mirrored.
                mergePendingMessagesFor(presenter);
                ConversationActivity.isCacheDataShowing = false;
                // Mirrors the offset against the final list size. With 25 loaded, one placeholder
                // and nothing pending, the size is 26, so offset 3 becomes 23. An offset of 0 is
                // not rewritten.
                if (getMessageOffset(presenter) > 0)
                    setMessageOffset(presenter,
                            getChatView(presenter).getMessages().size() - getMessageOffset(presenter));
                if (getMessageOffset(presenter) > 0) {
                    // Here the offset lies between 1 and size-1, so get is in range.
                    Message message = getChatView(presenter).getMessages().get(getMessageOffset(presenter));

                    // A marker is added only when the current user's recipient entry is 1 and
                    // another user owns the message.
                    if (message.getRecipientsMap() != null
                            && message.getRecipientsMap().containsKey(getCurrentUserId2(presenter))
                            && message.getRecipientsMap().get(getCurrentUserId2(presenter)) == 1
                            && message.getOwnerId() != null
                            && !message.getOwnerId().equals(getCurrentUserId2(presenter))) {
                        // Insert an unread marker before the first unread incoming message.
                        final Message message1 = new Message();
                        // One fixed string fills the ID, attachment type and owner, which marks
                        // this entry as the unread marker. Its time comes from the message's temp
                        // creation time.
                        message1.setMessageStatus(-1);
                        message1.setConversationId(message.getConversationId());
                        message1.setId("unread_message_id");
                        message1.setCreatedAt(message.getTempCreatedAt());
                        message1.setAttachmentType("unread_message_id");
                        message1.setOwnerId("unread_message_id");
                        message1.setUnreadMessage(true);
                        // Inserting at the offset pushes that message to offset+1.
                        getChatView(presenter).getMessages().add(getMessageOffset(presenter), message1);
                        getChatView(presenter).resetState();
                    } else {
                        // Without a marker, the offset falls back to the last index.
                        setMessageOffset(presenter, getChatView(presenter).getMessages().size() - 1);
                    }
                } else {
                    setMessageOffset(presenter, getChatView(presenter).getMessages().size() - 1);
                }
                getChatView(presenter).removeMessageAt(getMessageOffset(presenter));
                getChatView(presenter).setMessages(getChatView(presenter).getMessages());
            } else {
                // An empty page still leaves the placeholder and the merged pending messages.
                getChatView(presenter).getMessages().clear();
                getChatView(presenter).getMessages().add(new Message(false));
                mergePendingMessagesFor(presenter);
                getChatView(presenter).hideRetry();
            }
        } else {
            if (e != null) getChatView(presenter).showError(e.getMessage());
        }
    }
}
