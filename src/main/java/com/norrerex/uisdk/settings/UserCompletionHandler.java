package com.norrerex.uisdk.settings;

import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.utils.NorrerexPreferences;

/**
 * Receives the user fetched from the server. It updates the settings screen, or shows a retry
 * prompt on error.
 */
public class UserCompletionHandler implements CompletionHandler<User>
{
	public final UserSettings settings;

	public UserCompletionHandler(UserSettings settings)
	{
		this.settings = settings;
	}

	public void onComplete(User user, NorrerexError error)
	{
		// The pending-update flag is set before the screen is populated, so a cache callback that
		// arrives later does not overwrite the fresh data.
		if (user != null) {
			UserSettings.setPendingUpdate(this.settings, true);
			NorrerexPreferences.setCurrentUserProfileImage(UserSettings.getContext4(this.settings), user.getProfileImageUrl());
			UserSettings.populateSettingsFor(this.settings, user, false);
			UserSettings.invokeCacheUser(this.settings);
		} else if ((error != null) && (this.settings.isFinishing() == false)) {
			// Posted to the UI thread because the runnable changes views.
			this.settings.runOnUiThread(new ShowRetryRunnable(this));
		}
	}
}
