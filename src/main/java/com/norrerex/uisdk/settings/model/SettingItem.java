/*
 * Model for one settings row: a fixed key and title plus values copied from a user. Every item,
 * whatever its key, stores the user's visibility and notification flags and the capitalized
 * display name of the default locale's language.
 */
package com.norrerex.uisdk.settings.model;

import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;

import java.util.Locale;

public class SettingItem {
	public String key;
	public String title;
	public String value;
	public boolean visibility;
	public boolean notification;

	public SettingItem(String key, String title, User user) {
		this.key = key;
		this.title = title;
		updateFromUser(user);
	}

	public String getValue() {
		return value;
	}

	/**
	 * Copies the flags rather than linking the user, so later user changes appear only after
	 * another call; the user must not be null.
	 */
	public void updateFromUser(User user) {
		this.visibility = user.isVisibility();
		this.notification = user.isNotification();
		value = GlobalFunctionsUtil.capitalizeWords(Locale.getDefault().getDisplayLanguage());
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public boolean isNotification() {
		return notification;
	}

	public boolean isVisibility() {
		return visibility;
	}
}
