/*
 * Completion callback for a user request whose onComplete body is empty, so neither the returned
 * user nor an error reaches the settings screen.
 */
package com.norrerex.uisdk.settings;

import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;

public class NoOpUserCompletionHandler implements CompletionHandler<User>
{
	public final UserSettings settings;

	public NoOpUserCompletionHandler(UserSettings settings)
	{
		this.settings = settings;
	}

	public void onComplete(User user, NorrerexError error)
	{
	}
}
