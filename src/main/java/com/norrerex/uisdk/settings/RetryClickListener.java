/*
 * Debounced click listener on Butter Knife's internal base class; each accepted click calls the
 * settings screen's retry handler, whichever view was clicked.
 */
package com.norrerex.uisdk.settings;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public class RetryClickListener extends DebouncingOnClickListener {
	public final UserSettings_ViewBinding binding;
	public final UserSettings settings;

	public RetryClickListener(UserSettings_ViewBinding binding, UserSettings settings) {
		this.binding = binding;
		this.settings = settings;
	}

	@Override
	public void doClick(View view) {
		settings.onRetryClick();
	}
}
