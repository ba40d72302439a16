/*
 * Saves the signed-in user's profile image URL to preferences and caches the user object when a
 * user request finishes.
 */
package com.norrerex.uisdk.utils;

import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.utils.NorrerexPreferences;

public class UserProfileCacheCallback implements CompletionHandler<User> {

    public final NorrerexUtils utils;

    public UserProfileCacheCallback(NorrerexUtils utils) {
        this.utils = utils;
    }

    @Override
    public void onComplete(User user, NorrerexError norrerexError) {
        // A null user skips both writes. The cache key is "logged_in_user_cache" plus the returned
        // user's own id, not the current user id from the client.
        if (user != null) {
            // Save the current user's profile image in NorrerexPreferences
            NorrerexPreferences.setCurrentUserProfileImage(
                    NorrerexUtils.getNorrerex(utils).getContext(), user.getProfileImageUrl());

            // Cache the current user
            utils.getCacheManagerInstance().putAsync(
                    "logged_in_user_cache" + user.getId(), user,
                    User.class, null);
        }
    }
}
