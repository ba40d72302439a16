/*
 * Maps a tapped settings row to an action by its key: online status opens the status dialog,
 * notifications toggles the user's flag and sends an update, video resolution opens the resolution
 * picker, and language or any other key does nothing.
 */
package com.norrerex.uisdk.settings;

import com.norrerex.uisdk.interfaces.OnItemClickListener;

public class SettingsItemClickListener implements OnItemClickListener
{
	public final UserSettings settings;

	public SettingsItemClickListener(UserSettings settings)
	{
		this.settings = settings;
	}

	public void onItemClick(int position) {
		String key = this.settings.settingsItems.get(position).getKey();
		byte action = -1;
		// The key is matched by hash first and confirmed with equals, so an unknown key, even one
		// with a colliding hash, leaves action at -1 and reaches the empty default branch.
		switch(key.hashCode()) {
			case -1784403655:
				if (key.equals("setting_notifications")) {
					action = 2;
				}
				break;
			case 503551162:
				if (key.equals("setting_video_call_resolution")) {
					action = 3;
				}
				break;
			case 587823023:
				if (key.equals("setting_online_status")) {
					action = 0;
				}
				break;
			case 1155256423:
				if (key.equals("setting_language")) {
					action = 1;
				}
		}

		switch(action) {
			case 0:
				this.settings.showStatusDialog();
				break;
			case 1:
			default:
				break;
			case 2:
				// The flag is flipped on the stored user before updateUserInfo runs, so the sent
				// user already holds the new value.
				this.settings.user.setNotification(!this.settings.user.isNotification());
				this.settings.updateUserInfo();
				break;
			case 3:
				this.settings.openVideoResolutions();
		}

	}
}
