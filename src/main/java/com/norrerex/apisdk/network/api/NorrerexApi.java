package com.norrerex.apisdk.network.api;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.ListConversationResponse;
import com.norrerex.apisdk.network.response.ListMessageResponse;
import com.norrerex.apisdk.network.response.ListUserResponse;
import com.norrerex.apisdk.network.response.RequestResponse;
import com.norrerex.apisdk.network.response.SearchUserSetting;
import com.norrerex.apisdk.network.response.TotalCountResponse;
import com.norrerex.apisdk.network.services.query.ConversationQuery;
import com.norrerex.apisdk.network.services.query.MessageQuery;
import com.norrerex.apisdk.network.services.query.UserQuery;

import org.json.JSONArray;

import java.util.Set;

/**
 * The chat server's operations. Every reply reaches its handler off the main thread.
 */
public interface NorrerexApi {

    void getConversationsList(ConversationQuery query, CompletionHandler<ListConversationResponse> handler);

    void getConversation(String conversationId, ConversationQuery query, CompletionHandler<Conversation> handler);

    /**
     * The one-to-one conversation with a user, as a list of zero or one conversation.
     */
    void getOneToOneConversation(String userId, CompletionHandler<ListConversationResponse> handler);

    void createOneToOneConversation(JSONArray userIds, CompletionHandler<Conversation> handler);

    void createConversation(String title, JSONArray memberIds, CompletionHandler<Conversation> handler);

    void addMembers(String conversationId, JSONArray userIds, CompletionHandler<RequestResponse> handler);

    void removeMembers(String conversationId, JSONArray userIds, CompletionHandler<RequestResponse> handler);

    void addAdmin(String conversationId, String userId, CompletionHandler<RequestResponse> handler);

    void updateConversationTitle(String conversationId, String title, CompletionHandler<RequestResponse> handler);

    /**
     * Uploads the local picture, then sets it as the conversation's photo.
     */
    void updateConversationProfilePhoto(String conversationId, String localFilePath, CompletionHandler<RequestResponse> handler);

    void getMessages(String conversationId, ConversationQuery query, CompletionHandler<ListMessageResponse> handler);

    /**
     * @param recipientIds the members to deliver to, or null for all of the conversation's
     * @param handler      may be null
     */
    void sendMessage(Set<String> recipientIds, MessageQuery query, CompletionHandler<Message> handler);

    /**
     * Uploads the local file (and its local thumbnail, when given), then sends it as a message.
     */
    void sendFileMessage(String localFilePath, String thumbnailPath, Set<String> recipientIds, MessageQuery query, CompletionHandler<Message> handler);

    void forwardMessages(JSONArray messageIds, JSONArray userIds, JSONArray conversationIds, CompletionHandler<RequestResponse> handler);

    /**
     * Deletes the messages for the current user only.
     */
    void deleteMessages(JSONArray messageIds, CompletionHandler<RequestResponse> handler);

    void deleteMessageForEveryone(JSONArray messageIds, CompletionHandler<RequestResponse> handler);

    /**
     * @param handler may be null
     */
    void markAllMessageRead(String conversationId, CompletionHandler<RequestResponse> handler);

    void setTyping(Set<String> memberIds, String conversationId, boolean typing);

    void getFriendsList(UserQuery query, CompletionHandler<ListUserResponse> handler);

    void getBlockedUsersList(UserQuery query, CompletionHandler<ListUserResponse> handler);

    void getAllUserList(UserQuery query, CompletionHandler<ListUserResponse> handler);

    void getFriendsCount(UserQuery query, CompletionHandler<TotalCountResponse> handler);

    void getBlocksCount(UserQuery query, CompletionHandler<TotalCountResponse> handler);

    void getSearchAllUsersSettings(CompletionHandler<SearchUserSetting> handler);

    void getUser(String userId, CompletionHandler<User> handler);

    /**
     * Updates the current user's visibility and notification settings.
     */
    void updateUserInfo(UserQuery query, CompletionHandler<User> handler);

    void setUserOnline(CompletionHandler<User> handler);

    void blockUser(String userId, CompletionHandler<RequestResponse> handler);

    void unblockUser(String userId, CompletionHandler<RequestResponse> handler);

    /**
     * Removes the conversation from the current user's list.
     */
    void deleteConversation(String conversationId, CompletionHandler<RequestResponse> handler);

    /**
     * Clears the conversation's messages for the current user.
     */
    void clearConversation(String conversationId, CompletionHandler<RequestResponse> handler);

    void muteConversation(String conversationId, boolean mute, CompletionHandler<RequestResponse> handler);

    void leaveGroup(String conversationId, CompletionHandler<RequestResponse> handler);
}
