/*
 * Stores fetched group chats in the cache when a conversation-list request finishes, keyed by the
 * current user.
 */
package com.norrerex.uisdk.utils;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.ListConversationResponse;

public class GroupChatCacheCallback implements CompletionHandler<ListConversationResponse> {
    public final NorrerexUtils utils;

    public GroupChatCacheCallback(NorrerexUtils utils) {
        this.utils = utils;
    }

    @Override
    public void onComplete(ListConversationResponse result, NorrerexError norrerexError) {
        // Cache the fetched group chats
        if (result != null && result.getConversation() != null
                && !result.getConversation().isEmpty()) {
            // The list is wrapped in one Conversation for a single write under "group_chat_cache"
            // plus the current user id. The error is ignored, and a null or empty list writes
            // nothing.
            Conversation conversation = new Conversation(result.getConversation());
            utils.getCacheManagerInstance().putAsync(
                    "group_chat_cache" +
                            NorrerexUtils.getNorrerex(utils).getCurrentUserId(),
                    conversation, Conversation.class, null);
        }
    }
}
