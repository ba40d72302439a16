/*
 * Completion handler for the first page of blocked users from loadUserPage. It hands the response
 * and error to handleFriendsResponse, the same path the friends page uses, so both lists replace
 * the view's users the same way.
 */
package com.norrerex.uisdk.contacts.presenter;

import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.ListUserResponse;

public class BlockedPageCallback implements CompletionHandler<ListUserResponse> {

    public final ContactsPresenterImpl presenter;

    public BlockedPageCallback(ContactsPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(ListUserResponse response, NorrerexError error) {
        ContactsPresenterImpl.handleFriendsResponse(presenter, response, error);
    }
}
