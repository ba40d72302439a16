/*
 * Completion handler for an appended page of blocked users from loadMoreUsers. It passes the
 * response and error unchanged to the presenter's handleMoreUsersResponse, which appends users,
 * handles an empty page or forwards the error message.
 */
package com.norrerex.uisdk.contacts.presenter;

import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.ListUserResponse;

public class BlockedMoreCallback implements CompletionHandler<ListUserResponse> {

    public final ContactsPresenterImpl presenter;

    public BlockedMoreCallback(ContactsPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(ListUserResponse response, NorrerexError error) {
        ContactsPresenterImpl.handleMoreUsersResponse(presenter, response, error);
    }
}
