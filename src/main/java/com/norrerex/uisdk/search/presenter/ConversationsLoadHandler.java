/*
 * Handles the group conversation list requested by loadGroupConversations. A non-empty list goes
 * to showConversations, while an empty or null list only makes the view hide the keyboard.
 */
package com.norrerex.uisdk.search.presenter;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.ListConversationResponse;

import java.util.List;

public class ConversationsLoadHandler implements CompletionHandler<ListConversationResponse> {

    public final SearchPresenterImpl presenter;

    public ConversationsLoadHandler(SearchPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(ListConversationResponse result, NorrerexError norrerexError) {
        // A null result is ignored along with any error, so a failed load leaves the view
        // unchanged.
        if (result != null) {
            List<Conversation> conversations = result.getConversation();
            if (conversations != null && conversations.size() > 0) {
                SearchPresenterImpl.getAdapter(presenter).showConversations(conversations);
            } else {
                SearchPresenterImpl.getAdapter(presenter).hideKeyboard();
            }
        }
    }
}
