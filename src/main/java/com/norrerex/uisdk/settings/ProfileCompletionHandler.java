/*
 * Takes the reply to a user request, stores the returned user on the profile screen and posts a
 * ProfileUpdateRunnable so the screen redraws on the UI thread.
 */
package com.norrerex.uisdk.settings;

import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;

public class ProfileCompletionHandler implements CompletionHandler<User> {
    public final UserProfile profile;

    public ProfileCompletionHandler(UserProfile userProfile) {
        this.profile = userProfile;
    }

    @Override
    public void onComplete(User user, NorrerexError norrerexError) {
        // norrerexError is never checked, so this update also runs for failed calls.
        this.profile.user = user;
        // A finishing screen gets no redraw posted, but the user is still stored above.
        if (!this.profile.isFinishing()) {
            this.profile.runOnUiThread(new ProfileUpdateRunnable(this));
        }
    }
}
