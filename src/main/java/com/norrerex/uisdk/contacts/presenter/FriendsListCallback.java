/*
 * Handles the online-friends query from loadOnlineFriends. A non-empty result subscribes to those
 * users' events and goes to the view's deselectUsers. A null or empty list calls showProgress, the
 * same call made when online users are hidden. An error without a response sets the view's title
 * to its message, and when both are null nothing happens.
 */
package com.norrerex.uisdk.contacts.presenter;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.ListUserResponse;

import java.util.List;

public class FriendsListCallback implements CompletionHandler<ListUserResponse> {

    public final ContactsPresenterImpl presenter;

    public FriendsListCallback(ContactsPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(ListUserResponse response, NorrerexError error) {
        if (response != null) {
            List<User> users = response.getUsers();
            if (users != null && !users.isEmpty()) {
                Norrerex.getInstance().addSubscriberOnUser(users);
                ContactsPresenterImpl.getView(presenter).deselectUsers(users);
            } else {
                ContactsPresenterImpl.getView(presenter).showProgress();
            }
        } else if (error != null) {
            ContactsPresenterImpl.getView(presenter).setTitle(error.getMessage());
        }
    }
}
