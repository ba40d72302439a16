package com.norrerex.apisdk.network.mqtt;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.Member;
import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.model.User;

import java.util.List;

/**
 * Realtime conversation events; each method does nothing unless an implementer overrides it.
 */
public interface NorrerexConversationEventHandler {

    default void onMessageReceived(Message message) {
    }

    /**
     * Messages deleted for the current user only.
     */
    default void onMessagesDeleted(List<Message> messages) {
    }

    default void onMessagesDeletedForEveryOne(List<Message> messages) {
    }

    default void onConversationCleared(Conversation conversation) {
    }

    /**
     * The title or photo changed.
     */
    default void onConversationUpdated(Conversation conversation) {
    }

    default void onConversationDeleted(Conversation conversation) {
    }

    default void onMemberAdded(Conversation conversation, List<Member> members) {
    }

    default void onMemberRemoved(Conversation conversation, List<Member> members) {
    }

    /**
     * The member's id is the new admin's user id.
     */
    default void onAdminAdded(Conversation conversation, Member member) {
    }

    /**
     * Another member read the current user's messages up to messageId.
     */
    default void onReadMessageToOwner(Conversation conversation, User reader, String messageId) {
    }

    /**
     * The current user read the conversation up to messageId (on this or another device).
     */
    default void onReadMessageToSelf(Conversation conversation, User user, String messageId) {
    }

    default void onTypingStatusUpdated(Conversation conversation, User user, boolean isTyping) {
    }

    default void onConversationAdminAdded(String conversationId, String userId, boolean isAdmin) {
    }

    default void onUserMuteStatusUpdated(String conversationId, boolean mute) {
    }

    /**
     * The current user joined the conversation.
     */
    default void onUserJoined(Conversation conversation) {
    }

    /**
     * A user joined the conversation.
     */
    default void onUserJoined(Conversation conversation, String userId) {
    }

    /**
     * The current user left the conversation.
     */
    default void onUserLeft(Conversation conversation) {
    }

    /**
     * A user left the conversation.
     */
    default void onUserLeft(Conversation conversation, String userId) {
    }
}
