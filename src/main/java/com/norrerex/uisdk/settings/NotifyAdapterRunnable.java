/*
 * Runnable that tells the settings adapter its whole data set changed, so every visible row
 * rebinds.
 */
package com.norrerex.uisdk.settings;

public class NotifyAdapterRunnable implements Runnable
{
	public final UserSettings settings;

	public NotifyAdapterRunnable(UserSettings settings)
	{
		this.settings = settings;
	}

	public void run()
	{
		this.settings.settingsAdapter.notifyDataSetChanged();
	}
}
