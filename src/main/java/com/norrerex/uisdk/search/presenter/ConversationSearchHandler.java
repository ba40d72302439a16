/*
 * Takes the group conversations that match a search query and drops the excluded ones. Each
 * remaining conversation is added to the view's selected items as a query-highlighted SearchItem,
 * and then the view is asked to filter by the query.
 */
package com.norrerex.uisdk.search.presenter;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.ListConversationResponse;
import com.norrerex.uisdk.search.item.SearchItem;

import java.util.List;

public class ConversationSearchHandler implements CompletionHandler<ListConversationResponse> {

    public final SearchPresenterImpl presenter;
    public final List excluded;
    public final String query;

    public ConversationSearchHandler(SearchPresenterImpl presenter, List excluded, String query) {
        this.presenter = presenter;
        this.excluded = excluded;
        this.query = query;
    }

    @Override
    public void onComplete(ListConversationResponse result, NorrerexError norrerexError) {
        if (result != null) {
            List<Conversation> conversations = result.getConversation();
            // removeAll changes the response's own list in place and matches entries through
            // Conversation.equals.
            if (!conversations.isEmpty() && excluded != null && excluded.size() > 0)
                conversations.removeAll(excluded);
            for (Conversation conversation : conversations)
                SearchPresenterImpl.getAdapter(presenter).getSelectedItems().add(new SearchItem(conversation, query));
            SearchPresenterImpl.getAdapter(presenter).filterByQuery(query);
        } else {
            // With no result, any error message goes to saveRecentSearch; with neither a result
            // nor an error, nothing happens.
            if (norrerexError != null) {
                SearchPresenterImpl.getAdapter(presenter).saveRecentSearch(norrerexError.getMessage());
            }
        }
    }
}
