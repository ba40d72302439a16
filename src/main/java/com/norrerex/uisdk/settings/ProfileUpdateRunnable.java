/*
 * Posted to the UI thread by ProfileCompletionHandler, it redraws the profile screen from the user
 * that handler has just stored.
 */
package com.norrerex.uisdk.settings;

public class ProfileUpdateRunnable implements Runnable {
    public final ProfileCompletionHandler handler;

    public ProfileUpdateRunnable(ProfileCompletionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.profile.showUserProfile();
    }
}
