/*
 * Receives a single user requested by the presenter's fetchUser and hands it to the view's
 * selectUser; a null user, as on error, is ignored.
 */
package com.norrerex.uisdk.contacts.presenter;

import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;

public class UserFetchCallback implements CompletionHandler<User> {

    public final ContactsPresenterImpl presenter;

    public UserFetchCallback(ContactsPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(User user, NorrerexError error) {
        if (user != null) {
            ContactsPresenterImpl.getView(presenter).selectUser(user);
        }
    }
}
