/*
 * Completion handler for an appended page of friends from loadMoreUsers. It passes the response
 * and error unchanged to handleMoreUsersResponse, sharing the append path with the blocked-users
 * list.
 */
package com.norrerex.uisdk.contacts.presenter;

import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.ListUserResponse;

public class FriendsMoreCallback implements CompletionHandler<ListUserResponse> {

    public final ContactsPresenterImpl presenter;

    public FriendsMoreCallback(ContactsPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(ListUserResponse response, NorrerexError error) {
        ContactsPresenterImpl.handleMoreUsersResponse(presenter, response, error);
    }
}
