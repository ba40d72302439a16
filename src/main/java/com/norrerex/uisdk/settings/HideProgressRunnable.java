/*
 * Runnable that hides the loading spinner and pushes the screen's current settings items into the
 * adapter, which redraws the list.
 */
package com.norrerex.uisdk.settings;

import android.view.View;

public class HideProgressRunnable implements Runnable
{
	public final UserSettings settings;
	public final boolean refreshing;

	public HideProgressRunnable(UserSettings settings, boolean refreshing)
	{
		this.settings = settings;
		this.refreshing = refreshing;
	}

	public void run()
	{
		this.settings.progressBar.setVisibility(View.GONE);
		this.settings.settingsAdapter.setItems(this.settings.settingsItems);
		// Only a non-refreshing run also hides the update spinner and resets the refresh state
		// with both flags false.
		if (this.refreshing == false) {
			this.settings.pbUpdate.setVisibility(View.GONE);
			this.settings.updateRefreshState(false, false);
		}
	}
}
