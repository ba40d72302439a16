/*
 * Declares what the presenter can ask of the conversation screen: showing and hiding progress and
 * the loading-more state, changing the message list by position, sending text, media and presence
 * updates, and showing the title, typing indicator, unread count and attachments.
 */
package com.norrerex.uisdk.conversation.presenter;

import com.norrerex.apisdk.model.Location;
import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.spyGlass.mentions.MentionSpan;
import com.giphy.sdk.core.models.Media;

import java.util.List;

public interface ConversationView {

    void showProgress();

    /**
     * The position is an index into the list of messages the view shows; updateMessageAt uses the
     * same indexing.
     */
    void removeMessageAt(int position);

    void updateMessageAt(int position, Message message);

    void addMessage(Message a_message);

    void showTitle(String title);

    /**
     * The mention spans go along with the media, so any mentions in the typed text are sent with
     * it.
     */
    void sendMediaMessage(String filePath, String mimeType, Media chosenMedia, Location location, List<MentionSpan> chatList);

    void sendTextMessage(String messageBody, String type, String metaData);

    /**
     * The flag is passed through as given; its meaning is up to the implementation.
     */
    void showMessages(List<Message> messageList, boolean caller);

    void setLoadingMore(boolean condition);

    void hideProgress();

    void showMessageFailed(Message a_message);

    void showError(String message);

    void sendPresenceUpdate(String state, String parentId, String senderId);

    void setSendEnabled(boolean condition);

    void clearInput();

    void openConversation(String recipientId);

    String getUserName(String conversationId);

    void showTypingIndicator(String displayName);

    String resolveName(String displayName);

    void showConversation(String writeMode);

    void sendFileMessageNotificationFrom(String writeMode);

    void showUnreadCount(String unreadCount);

    void showFileAttachment(String fileType);
}
