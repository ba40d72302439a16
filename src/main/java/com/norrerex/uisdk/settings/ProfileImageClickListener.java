/*
 * Passes a tap on the profile image to UserProfile.onProfileImageClick; Butter Knife's
 * DebouncingOnClickListener base drops quick repeat taps, so the handler runs once per burst.
 */
package com.norrerex.uisdk.settings;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public class ProfileImageClickListener extends DebouncingOnClickListener {
  public final UserProfile_ViewBinding binding;

  public final UserProfile profile;

  public ProfileImageClickListener(UserProfile_ViewBinding binding, UserProfile profile) {
    this.binding = binding;
    this.profile = profile;
  }

  @Override
  public void doClick(View view) {
    profile.onProfileImageClick();
  }
}
