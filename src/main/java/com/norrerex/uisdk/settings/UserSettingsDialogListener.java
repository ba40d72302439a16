/*
 * Handles a choice in the online-status dialog: stores visibility on the screen and on the user,
 * sends the updated user, then closes the dialog.
 */
package com.norrerex.uisdk.settings;

import android.content.DialogInterface;

public class UserSettingsDialogListener implements DialogInterface.OnClickListener
{
	public final UserSettings settings;

	public UserSettingsDialogListener(UserSettings settings)
	{
		this.settings = settings;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// the first option marks the user as visible
		settings.visible = which == 0;
		// Every option index other than 0 sets visibility to false.
		this.settings.user.setVisibility(this.settings.visible);
		this.settings.updateUserInfo();
		dialog.dismiss();
	}
}
