/*
 * Turns each chat-server operation into an HTTP call on the shared ApiClient. Each call sets a
 * path on the base URL, a verb, a query map or a JSON body built from key/value pairs, and the
 * model class the reply is parsed into. Replies that hold conversations pass through following,
 * which subscribes to each conversation's realtime events before the caller's handler runs. Photo
 * upload and message sending go to the conversation and message services, which are built on the
 * same client and base URL.
 */
package com.norrerex.apisdk.network.api;

import android.content.Context;

import com.norrerex.apisdk.Norrerex;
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
import com.norrerex.apisdk.network.services.MessageService;
import com.norrerex.apisdk.network.services.ServiceContext;
import com.norrerex.apisdk.network.services.query.ConversationQuery;
import com.norrerex.apisdk.network.services.query.MessageQuery;
import com.norrerex.apisdk.network.services.query.UserQuery;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * NorrerexApi over HTTP against the server at Norrerex's base URL.
 */
public class NorrerexApiClient implements NorrerexApi {

    /**
     * ApiClient keeps one instance per application context, so clients made from the same
     * application share this instance.
     */
    private final ApiClient apiClient;
    /**
     * Ends with a slash.
     */
    private final String baseUrl;
    /**
     * Carries out updateConversationProfilePhoto with the same client and base URL as the plain
     * calls.
     */
    private final ServiceContext conversationService;
    /**
     * Carries out sendMessage and sendFileMessage with the same client and base URL.
     */
    private final MessageService messageService;

    public NorrerexApiClient(Context context) {
        apiClient = ApiClient.getInstance(context);
        // Read once here, and every path below is appended to it. So long as Norrerex's default
        // URL stays the same, these URLs start with the prefix ApiClient checks before adding the
        // stored access token.
        baseUrl = Norrerex.getInstance().getApiDefaultUrl();
        conversationService = new ServiceContext(apiClient, baseUrl);
        messageService = new MessageService(apiClient, baseUrl);
    }

    /**
     * Builds a body map from alternating keys and values, e.g. body("title", "Team", "memberIds",
     * ids) gives {title=Team, memberIds=ids}. Keys must be Strings and the argument count even, or
     * the cast or the i + 1 read throws. A repeated key keeps its last value. With no arguments
     * the map is empty, and ApiClient sends it as {}.
     */
    private static Map<String, Object> body(Object... keysAndValues) {
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return body;
    }

    /**
     * Follows the realtime events of each conversation a reply holds, then hands the reply on.
     */
    private static <T> CompletionHandler<T> following(final CompletionHandler<T> handler) {
        // The wrapped handler must be non-null, because it is called for every reply. On an error
        // the response is null, matches neither branch and is passed straight on.
        return (response, error) -> {
            // Subscribing comes before handler.onComplete, so it has already been requested when
            // the caller receives the conversation.
            if (response instanceof Conversation) {
                Norrerex.getInstance().subscribeConversation(((Conversation) response).getConversationId());
            } else if (response instanceof ListConversationResponse
                    && ((ListConversationResponse) response).getConversation() != null) {
                // A list reply whose conversation list is null skips the loop but still reaches
                // the handler.
                for (Conversation conversation : ((ListConversationResponse) response).getConversation()) {
                    Norrerex.getInstance().subscribeConversation(conversation.getConversationId());
                }
            }
            handler.onComplete(response, error);
        };
    }

    private void get(String path, Map<String, String> query, Class<?> model, CompletionHandler<?> handler) {
        // GETs carry a null tag, and a null query map adds no parameters to the URL.
        apiClient.getResponse(baseUrl + path, null, query, model, handler);
    }

    private void post(String path, Map<String, Object> body, Class<?> model, CompletionHandler<?> handler) {
        // The map becomes the JSON request body, and the handler is passed through unchanged, even
        // when null.
        apiClient.sendPostRequest(baseUrl + path, body, model, handler);
    }

    /**
     * query must be non-null because its parameters are read here. The reply is wrapped so that
     * every listed conversation gets subscribed.
     */
    @Override
    public void getConversationsList(ConversationQuery query, CompletionHandler<ListConversationResponse> handler) {
        get("conversations", query.getQueryParams(), ListConversationResponse.class, following(handler));
    }

    @Override
    public void getConversation(String conversationId, ConversationQuery query, CompletionHandler<Conversation> handler) {
        get("conversations/" + conversationId, query.getQueryParams(), Conversation.class, following(handler));
    }

    /**
     * Sends no query parameters, and the list reply goes through following like the other
     * conversation replies.
     */
    @Override
    public void getOneToOneConversation(String userId, CompletionHandler<ListConversationResponse> handler) {
        get("conversations/one_to_one/" + userId, null, ListConversationResponse.class, following(handler));
    }

    @Override
    public void createOneToOneConversation(JSONArray userIds, CompletionHandler<Conversation> handler) {
        // JSONObject writes the userIds JSONArray as a nested array, e.g. {"userIds":["a","b"]}.
        post("conversations/one_to_one", body("userIds", userIds), Conversation.class, following(handler));
    }

    @Override
    public void createConversation(String title, JSONArray memberIds, CompletionHandler<Conversation> handler) {
        post("conversations", body("title", title, "memberIds", memberIds), Conversation.class, following(handler));
    }

    @Override
    public void addMembers(String conversationId, JSONArray userIds, CompletionHandler<RequestResponse> handler) {
        post("conversations/" + conversationId + "/members", body("userIds", userIds), RequestResponse.class, handler);
    }

    @Override
    public void removeMembers(String conversationId, JSONArray userIds, CompletionHandler<RequestResponse> handler) {
        // Removal is a DELETE whose JSON body lists the users, not a POST to the members path.
        apiClient.sendDeleteRequest(baseUrl + "conversations/" + conversationId + "/members", body("userIds", userIds),
                RequestResponse.class, handler);
    }

    @Override
    public void addAdmin(String conversationId, String userId, CompletionHandler<RequestResponse> handler) {
        post("conversations/" + conversationId + "/admins", body("userId", userId), RequestResponse.class, handler);
    }

    @Override
    public void updateConversationTitle(String conversationId, String title, CompletionHandler<RequestResponse> handler) {
        // A PUT on the conversation resource itself, carrying only the new title.
        apiClient.sendPutRequest(baseUrl + "conversations/" + conversationId, body("title", title),
                RequestResponse.class, handler);
    }

    @Override
    public void updateConversationProfilePhoto(String conversationId, String localFilePath, CompletionHandler<RequestResponse> handler) {
        conversationService.updateConversationProfilePhoto(conversationId, localFilePath, handler);
    }

    /**
     * Not wrapped in following, since only Conversation and ListConversationResponse replies lead
     * to subscriptions.
     */
    @Override
    public void getMessages(String conversationId, ConversationQuery query, CompletionHandler<ListMessageResponse> handler) {
        get("conversations/" + conversationId + "/messages", query.getQueryParams(), ListMessageResponse.class, handler);
    }

    @Override
    public void sendMessage(Set<String> recipientIds, MessageQuery query, CompletionHandler<Message> handler) {
        // Only the fields from getMessageQueryParams reach the service here, while sendFileMessage
        // passes the whole query on.
        messageService.sendMessage(recipientIds, query.getMessageQueryParams(), handler);
    }

    @Override
    public void sendFileMessage(String localFilePath, String thumbnailPath, Set<String> recipientIds, MessageQuery query, CompletionHandler<Message> handler) {
        messageService.sendFileMessage(localFilePath, thumbnailPath, recipientIds, query, handler);
    }

    @Override
    public void forwardMessages(JSONArray messageIds, JSONArray userIds, JSONArray conversationIds, CompletionHandler<RequestResponse> handler) {
        post("messages/forward", body("messageIds", messageIds, "userIds", userIds, "conversationIds", conversationIds),
                RequestResponse.class, handler);
    }

    @Override
    public void deleteMessages(JSONArray messageIds, CompletionHandler<RequestResponse> handler) {
        post("messages/delete", body("messageIds", messageIds), RequestResponse.class, handler);
    }

    @Override
    public void deleteMessageForEveryone(JSONArray messageIds, CompletionHandler<RequestResponse> handler) {
        post("messages/delete_for_everyone", body("messageIds", messageIds), RequestResponse.class, handler);
    }

    @Override
    public void markAllMessageRead(String conversationId, CompletionHandler<RequestResponse> handler) {
        // Posts an empty {} body. The handler, which may be null, goes to ApiClient untouched.
        post("conversations/" + conversationId + "/read", body(), RequestResponse.class, handler);
    }

    @Override
    public void setTyping(Set<String> memberIds, String conversationId, boolean typing) {
        // No handler is given, so the caller learns nothing of the reply. The typing flag is
        // autoboxed and written as a JSON boolean beside the member ids.
        post("conversations/" + conversationId + "/typing", body("typing", typing, "memberIds", new JSONArray(memberIds)),
                RequestResponse.class, null);
    }

    @Override
    public void getFriendsList(UserQuery query, CompletionHandler<ListUserResponse> handler) {
        get("users/friends", query.getQueryParams(), ListUserResponse.class, handler);
    }

    @Override
    public void getBlockedUsersList(UserQuery query, CompletionHandler<ListUserResponse> handler) {
        get("users/blocked", query.getQueryParams(), ListUserResponse.class, handler);
    }

    @Override
    public void getAllUserList(UserQuery query, CompletionHandler<ListUserResponse> handler) {
        get("users", query.getQueryParams(), ListUserResponse.class, handler);
    }

    @Override
    public void getFriendsCount(UserQuery query, CompletionHandler<TotalCountResponse> handler) {
        get("users/friends/count", query.getQueryParams(), TotalCountResponse.class, handler);
    }

    @Override
    public void getBlocksCount(UserQuery query, CompletionHandler<TotalCountResponse> handler) {
        get("users/blocked/count", query.getQueryParams(), TotalCountResponse.class, handler);
    }

    @Override
    public void getSearchAllUsersSettings(CompletionHandler<SearchUserSetting> handler) {
        get("users/search_settings", null, SearchUserSetting.class, handler);
    }

    @Override
    public void getUser(String userId, CompletionHandler<User> handler) {
        get("users/" + userId, null, User.class, handler);
    }

    @Override
    public void updateUserInfo(UserQuery query, CompletionHandler<User> handler) {
        // The PUT body on users/me comes from getUpdateParams, not getQueryParams.
        apiClient.sendPutRequest(baseUrl + "users/me", query.getUpdateParams(), User.class, handler);
    }

    @Override
    public void setUserOnline(CompletionHandler<User> handler) {
        // An empty POST whose reply is parsed as the updated User.
        post("users/me/online", body(), User.class, handler);
    }

    @Override
    public void blockUser(String userId, CompletionHandler<RequestResponse> handler) {
        post("users/" + userId + "/block", body(), RequestResponse.class, handler);
    }

    @Override
    public void unblockUser(String userId, CompletionHandler<RequestResponse> handler) {
        post("users/" + userId + "/unblock", body(), RequestResponse.class, handler);
    }

    @Override
    public void deleteConversation(String conversationId, CompletionHandler<RequestResponse> handler) {
        // A DELETE of the conversation resource, with the empty {} object as its body.
        apiClient.sendDeleteRequest(baseUrl + "conversations/" + conversationId, body(), RequestResponse.class, handler);
    }

    @Override
    public void clearConversation(String conversationId, CompletionHandler<RequestResponse> handler) {
        post("conversations/" + conversationId + "/clear", body(), RequestResponse.class, handler);
    }

    @Override
    public void muteConversation(String conversationId, boolean mute, CompletionHandler<RequestResponse> handler) {
        // mute is autoboxed to a Boolean, so the PUT body is {"mute":true} or {"mute":false}.
        apiClient.sendPutRequest(baseUrl + "conversations/" + conversationId + "/mute", body("mute", mute),
                RequestResponse.class, handler);
    }

    @Override
    public void leaveGroup(String conversationId, CompletionHandler<RequestResponse> handler) {
        post("conversations/" + conversationId + "/leave", body(), RequestResponse.class, handler);
    }
}
