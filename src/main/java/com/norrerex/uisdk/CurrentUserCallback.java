/*
 * Handles the fetched current user by saving its profile image and display name to
 * NorrerexPreferences. It then calls the activity's static name-update and channel-subscription
 * helpers.
 */
package com.norrerex.uisdk;

import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.utils.NorrerexPreferences;

public class CurrentUserCallback implements CompletionHandler<User> {

    public final NorrerexMainActivity activity;

    public CurrentUserCallback(NorrerexMainActivity norrerexMainActivity) {
        this.activity = norrerexMainActivity;
    }

    @Override
    public void onComplete(User result, NorrerexError error) {
        // The error is never read, so a null result leaves everything unchanged whatever the
        // error. The preferences are written before the two helpers run.
        if (result != null) {
            NorrerexPreferences.setCurrentUserProfileImage(activity.context, result.getProfileImageUrl());
            NorrerexPreferences.setCurrentUserName(activity.context, result.getDisplayName());
            NorrerexMainActivity.getAndUpdateUserName(activity);
            NorrerexMainActivity.subscribeCurrentUserChannel(activity, result);
        }
    }
}
