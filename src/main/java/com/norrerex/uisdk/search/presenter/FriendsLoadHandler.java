/*
 * Handles the unfiltered friend list from loadFriends. Users go to showUsers, and an empty or null
 * list only triggers notifyDataChanged. When the call fails with an error, the error message goes
 * to setQueryText.
 */
package com.norrerex.uisdk.search.presenter;

import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.ListUserResponse;

import java.util.List;

public class FriendsLoadHandler implements CompletionHandler<ListUserResponse> {

    public final SearchPresenterImpl presenter;

    public FriendsLoadHandler(SearchPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(ListUserResponse result, NorrerexError norrerexError) {
        if (result != null) {
            List<User> users = result.getUsers();
            if (users != null && users.size() > 0) {
                SearchPresenterImpl.getAdapter(presenter).showUsers(users);
            } else {
                SearchPresenterImpl.getAdapter(presenter).notifyDataChanged();
            }
        } else {
            // A null result with no error leaves the view untouched.
            if (norrerexError != null) {
                SearchPresenterImpl.getAdapter(presenter).setQueryText(norrerexError.getMessage());
            }
        }
    }
}
