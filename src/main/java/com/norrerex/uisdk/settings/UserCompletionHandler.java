/*
 * Handles the server's user response: on success it fills the settings, stores the profile image
 * URL and caches the user; on an error it posts the retry prompt to the UI thread.
 */
package com.norrerex.uisdk.settings;

import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.utils.NorrerexPreferences;

public class UserCompletionHandler implements CompletionHandler<User>
{
	public final UserSettings settings;

	public UserCompletionHandler(UserSettings settings)
	{
		this.settings = settings;
	}

	public void onComplete(User user, NorrerexError error)
	{
		if (user != null) {
			// Set before populating so a cache result arriving later is ignored by the cache
			// callback and cannot overwrite fresh data.
			this.settings.pendingUpdate = true;
			NorrerexPreferences.setCurrentUserProfileImage(this.settings.context, user.getProfileImageUrl());
			this.settings.populateSettings(user, false);
			this.settings.cacheUser();
		} else if ((error != null) && (this.settings.isFinishing() == false)) {
			this.settings.runOnUiThread(new ShowRetryRunnable(this));
		}
	}
}
