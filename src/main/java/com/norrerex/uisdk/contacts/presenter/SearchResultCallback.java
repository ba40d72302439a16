/*
 * Filters search results on the client before showing them: users equal to any entry in either
 * exclusion list are removed, and what remains goes to the view together with the query. When
 * nothing is left, or the response is null, the view is refreshed instead.
 */
package com.norrerex.uisdk.contacts.presenter;

import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.ListUserResponse;

import java.util.List;

public class SearchResultCallback implements CompletionHandler<ListUserResponse> {

    public final ContactsPresenterImpl presenter;
    /**
     * Raw lists; removal compares their elements with the result users by equals.
     */
    public final List excludedUsers;
    public final List excludedMembers;
    public final String query;

    public SearchResultCallback(ContactsPresenterImpl presenter, List users, List users2, String query) {
        this.presenter = presenter;
        this.excludedUsers = users;
        this.excludedMembers = users2;
        this.query = query;
    }

    @Override
    public void onComplete(ListUserResponse response, NorrerexError error) {
        if (response != null) {
            List<User> users = response.getUsers();
            if (excludedUsers != null && excludedUsers.size() > 0) {
                // removeAll edits the list returned by the response in place.
                users.removeAll(excludedUsers);
            }
            if (excludedMembers != null && excludedMembers.size() > 0) {
                users.removeAll(excludedMembers);
            }

            // Example: five results, two of them in excludedUsers and the other three in
            // excludedMembers, leave none, so the view refreshes.
            if (users.size() > 0) {
                ContactsPresenterImpl.getView(presenter).showSearchResults(query, users);
                return;
            }
        }
        // Also reached on any failure, since the error itself is never read.
        ContactsPresenterImpl.getView(presenter).refresh();
    }
}
