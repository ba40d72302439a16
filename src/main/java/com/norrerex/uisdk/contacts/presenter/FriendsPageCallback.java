/*
 * Completion handler for the first friends page from loadUserPage. The response and error go to
 * handleFriendsResponse, which replaces the view's users, clears them or forwards the error
 * message.
 */
package com.norrerex.uisdk.contacts.presenter;

import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.ListUserResponse;

public class FriendsPageCallback implements CompletionHandler<ListUserResponse> {

    public final ContactsPresenterImpl presenter;

    public FriendsPageCallback(ContactsPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(ListUserResponse response, NorrerexError error) {
        ContactsPresenterImpl.handleFriendsResponse(presenter, response, error);
    }
}
