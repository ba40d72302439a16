/*
 * Cache lookup callback that shows a cached user before the server answers: it raises and shows
 * the update spinner and fills the settings from the cached user.
 */
package com.norrerex.uisdk.settings;

import android.view.View;

import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.cache.GetCallback;
import com.norrerex.uisdk.cache.Result;

public class UserCacheCallback implements GetCallback<User>
{
	public final UserSettings settings;

	public UserCacheCallback(UserSettings settings)
	{
		this.settings = settings;
	}

	@Override
	public void onFailure(Exception e)
	{
	}

	@Override
	public void onSuccess(Result<User> result)
	{
		// a fresh user from the server takes precedence over the cached one
		if (this.settings.pendingUpdate)
			return;

		// It does nothing when the cache holds no user, when the server user already arrived, or
		// on a lookup failure, so the spinner stays as it was.
		if (result.getCachedObject() == null) {
			return;
		}
		this.settings.pbUpdate.bringToFront();
		this.settings.pbUpdate.setVisibility(View.VISIBLE);
		this.settings.populateSettings(result.getCachedObject(), true);
	}
}
