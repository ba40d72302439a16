/*
 * Runnable that gives the swipe-to-refresh layout's spinner and its enabled flag the same value,
 * so pulling is disabled whenever the spinner is off.
 */
package com.norrerex.uisdk.settings;

public class SetRefreshingRunnable implements Runnable
{
	public final UserSettings settings;
	public final boolean refreshing;

	public SetRefreshingRunnable(UserSettings settings, boolean refreshing)
	{
		this.settings = settings;
		this.refreshing = refreshing;
	}

	public void run()
	{
		this.settings.swipeRefreshLayout.setRefreshing(refreshing);
		this.settings.swipeRefreshLayout.setEnabled(refreshing);
	}
}
