/*
 * Re-reads the saved current-user profile image address on each run, so it loads whatever was last
 * stored, and sets it into the activity's profile image view.
 */
package com.norrerex.uisdk;

import com.norrerex.apisdk.utils.NorrerexPreferences;

public class ProfileImageRefresher implements Runnable {

    public final NorrerexMainActivity activity;

    public ProfileImageRefresher(NorrerexMainActivity norrerexMainActivity) {
        this.activity = norrerexMainActivity;
    }

    @Override
    public void run() {
        activity.imageLoader
                .setUserImage(NorrerexPreferences.getCurrentUserProfileImage(activity.context),
                activity.ivUserProfile);
    }
}
