/*
 * Runnable that turns the visible retry banner into a connecting message on the connected colour
 * and starts the fetch again.
 */
package com.norrerex.uisdk.settings;

import android.view.View;

import com.norrerex.uisdk.R;

public class RetryConnectingRunnable implements Runnable
{
	public final UserSettings settings;

	public RetryConnectingRunnable(UserSettings settings)
	{
		this.settings = settings;
	}

	public void run()
	{
		// When the banner is not visible this run changes nothing and starts no fetch.
		if (this.settings.tvRetry.getVisibility() == View.VISIBLE) {
			this.settings.tvRetry.setText(this.settings.context.getResources().getString(R.string.pm_connecting) + "...");
			settings.tvRetry.setBackgroundResource(R.color.pm_connected);
			this.settings.retryFetch(true);
		}
	}
}
