/*
 * Debounced click listener on Butter Knife's internal base class that calls the profile screen's
 * back handler for each accepted click, whatever view was clicked.
 */
package com.norrerex.uisdk.settings;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public class UserProfileBackClickListener extends DebouncingOnClickListener {
	public final UserProfile_ViewBinding binding;
	public final UserProfile profile;

	public UserProfileBackClickListener(UserProfile_ViewBinding binding, UserProfile profile) {
		this.binding = binding;
		this.profile = profile;
	}

	@Override
	public void doClick(View view) {
		profile.onBackButtonClick();
	}
}
