/*
 * Stores a fetched contact list in the cache when a user-list request finishes, keyed by the
 * current user.
 */
package com.norrerex.uisdk.utils;

import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.ListUserResponse;

public class ContactsCacheCallback implements CompletionHandler<ListUserResponse> {
    public final NorrerexUtils utils;

    public ContactsCacheCallback(NorrerexUtils utils) {
        this.utils = utils;
    }

    @Override
    public void onComplete(ListUserResponse listUserResponse,
                           NorrerexError norrerexError) {
        // Cache the fetched contacts
        if (listUserResponse != null && listUserResponse.getUsers() != null
                && !listUserResponse.getUsers().isEmpty()) {
            // The whole list is wrapped in one User so it can be written as a single User.class
            // value. The error argument is never read, and a null or empty list skips the write,
            // leaving any earlier entry as it was.
            User user = new User(listUserResponse.getUsers());
            utils.getCacheManagerInstance().putAsync(
                    "contacts_cache" +
                            NorrerexUtils.getNorrerex(utils).getCurrentUserId(),
                    user, User.class, null);
        }
    }
}
