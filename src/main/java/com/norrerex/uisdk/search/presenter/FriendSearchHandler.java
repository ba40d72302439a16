/*
 * Handles friend search results. Excluded users are removed, each remaining user is appended to
 * the view's selected items as a query-highlighted SearchItem, and then the query is passed to
 * showError.
 */
package com.norrerex.uisdk.search.presenter;

import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.ListUserResponse;
import com.norrerex.uisdk.search.item.SearchItem;

import java.util.List;

public class FriendSearchHandler implements CompletionHandler<ListUserResponse> {

    public final SearchPresenterImpl presenter;
    public final List excluded;
    public final String query;

    public FriendSearchHandler(SearchPresenterImpl presenter, List excluded, String query) {
        this.presenter = presenter;
        this.excluded = excluded;
        this.query = query;
    }

    @Override
    public void onComplete(ListUserResponse result, NorrerexError norrerexError) {
        // A null result is ignored, error included, while an empty list still reaches showError.
        if (result != null) {
            List<User> users = result.getUsers();
            // removeAll edits the response's list in place and matches entries through
            // User.equals.
            if (!users.isEmpty() && excluded != null && excluded.size() > 0)
                users.removeAll(excluded);
            for (User user : users)
                SearchPresenterImpl.getAdapter(presenter).getSelectedItems().add(new SearchItem(user, query));
            SearchPresenterImpl.getAdapter(presenter).showError(query);
        }
    }
}
