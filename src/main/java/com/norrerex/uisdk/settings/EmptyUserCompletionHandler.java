/*
 * Completion callback for a user request that discards both the returned user and any error, so
 * the request's outcome never changes the settings screen.
 */
package com.norrerex.uisdk.settings;

import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;

public class EmptyUserCompletionHandler implements CompletionHandler<User>
{
	public final UserSettings settings;

	public EmptyUserCompletionHandler(UserSettings settings)
	{
		this.settings = settings;
	}

	public void onComplete(User user, NorrerexError error)
	{
	}
}
