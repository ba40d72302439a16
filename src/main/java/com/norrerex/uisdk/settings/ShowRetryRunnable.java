/*
 * Runnable, posted by the user completion handler after a failed fetch, that hides both spinners,
 * turns the banner into a translucent tap-to-retry prompt, makes it clickable and updates the
 * refresh state with false and true.
 */
package com.norrerex.uisdk.settings;

import android.view.View;

import com.norrerex.uisdk.R;

public class ShowRetryRunnable implements Runnable
{
	public final UserCompletionHandler handler;

	public ShowRetryRunnable(UserCompletionHandler handler)
	{
		this.handler = handler;
	}

	public void run()
	{
		this.handler.settings.progressBar.setVisibility(View.GONE);
		this.handler.settings.pbUpdate.setVisibility(View.GONE);
		this.handler.settings.tvRetry.setBackgroundResource(R.color.pm_black_translucent);
		this.handler.settings.tvRetry.setText(this.handler.settings.context.getResources().getString(R.string.pm_tap_retry));
		// Raising the banner above its siblings keeps the spinners or list from covering the
		// prompt.
		this.handler.settings.tvRetry.bringToFront();
		this.handler.settings.tvRetry.setClickable(true);
		this.handler.settings.updateRefreshState(false, true);
	}
}
