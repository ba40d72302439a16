/*
 * Stores fetched recent conversations in the cache when a conversation-list request finishes,
 * keyed by the current user.
 */
package com.norrerex.uisdk.utils;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.ListConversationResponse;

public class RecentChatCacheCallback implements CompletionHandler<ListConversationResponse> {
    public final NorrerexUtils utils;

    public RecentChatCacheCallback(NorrerexUtils utils) {
        this.utils = utils;
    }

    @Override
    public void onComplete(ListConversationResponse result,
                           NorrerexError norrerexError) {
        // Cache the fetched recent conversations
        if (result != null && result.getConversation() != null
                && !result.getConversation().isEmpty()) {
            // The list is wrapped in one Conversation and written under "recent_chat_cache" plus
            // the current user id, separate from the group chat entry. The error is ignored, and a
            // null or empty list writes nothing.
            Conversation conversation = new Conversation(result.getConversation());
            utils.getCacheManagerInstance().putAsync(
                    "recent_chat_cache" +
                            NorrerexUtils.getNorrerex(utils).getCurrentUserId(),
                    conversation, Conversation.class, null);
        }
    }
}
