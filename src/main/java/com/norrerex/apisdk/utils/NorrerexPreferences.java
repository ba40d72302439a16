/*
 * Stores the signed-in session in one private SharedPreferences file, along with two boolean UI
 * flags. The session is the user as Gson JSON, the user's id, name and picture under their own
 * keys, and the access token. setSession writes every session key at once. After that, the name
 * and picture setters change only their own keys, and getCurrentUser lays those keys over the
 * stored JSON, so the separate keys win. Writes use apply, which updates the in-memory values at
 * once and saves to disk in the background.
 */
package com.norrerex.apisdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norrerex.apisdk.model.User;

/**
 * The signed-in session (user, access token) and the UI's visibility flags, kept in
 * SharedPreferences.
 */
public final class NorrerexPreferences {

    /**
     * Every key below lives in this file. Renaming the file or a key makes the getters return
     * their defaults for data saved earlier.
     */
    private static final String PREFS = "norrerex_core_preferences";
    private static final String CURRENT_USER = "current_user";
    private static final String CURRENT_USER_ID = "current_user_id";
    private static final String CURRENT_USER_NAME = "current_user_name";
    private static final String CURRENT_USER_PROFILE_IMAGE = "current_user_profile_image";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String MESSENGER_ACTIVE = "messenger_active";
    private static final String RECENT_CHAT_VISIBLE = "recent_chat_visible";

    private NorrerexPreferences() {
    }

    /**
     * Android keeps one instance per preferences name in a process, so each call gets the same
     * object and sees earlier edits.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the signed-in user and the token sent with every request to the chat server.
     */
    public static void setSession(Context context, User user, String accessToken) {
        // All five keys go into one editor, so a reader never sees one session's user with another
        // session's token.
        prefs(context).edit()
                .putString(CURRENT_USER, new Gson().toJson(user))
                .putString(CURRENT_USER_ID, user.getId())
                .putString(CURRENT_USER_NAME, user.getDisplayName())
                .putString(CURRENT_USER_PROFILE_IMAGE, user.getProfileImageUrl())
                .putString(ACCESS_TOKEN, accessToken)
                .apply();
    }

    /**
     * Null until setSession has stored a token.
     */
    public static String getAccessToken(Context context) {
        return prefs(context).getString(ACCESS_TOKEN, null);
    }

    /**
     * The signed-in user, with the name and picture updated since; an empty User when no one is
     * signed in.
     */
    public static User getCurrentUser(Context context) {
        // With nothing stored, getString gives null and Gson's fromJson returns null for a null
        // string, which leads to the empty User below.
        User user = new Gson().fromJson(prefs(context).getString(CURRENT_USER, null), User.class);
        if (user == null) {
            return new User();
        }
        // The separate keys are copied onto the stored user, so changes made with
        // setCurrentUserName or setCurrentUserProfileImage after setSession show up here.
        user.setDisplayName(getCurrentUserName(context));
        user.setProfileImageUrl(getCurrentUserProfileImage(context));
        return user;
    }

    /**
     * Never null: an empty string when no one is signed in.
     */
    public static String getCurrentUserId(Context context) {
        return prefs(context).getString(CURRENT_USER_ID, "");
    }

    public static String getCurrentUserName(Context context) {
        return prefs(context).getString(CURRENT_USER_NAME, "");
    }

    public static void setCurrentUserName(Context context, String name) {
        prefs(context).edit().putString(CURRENT_USER_NAME, name).apply();
    }

    public static String getCurrentUserProfileImage(Context context) {
        // Unlike the name, which defaults to "", this defaults to null, so callers must check for
        // null.
        return prefs(context).getString(CURRENT_USER_PROFILE_IMAGE, null);
    }

    public static void setCurrentUserProfileImage(Context context, String url) {
        prefs(context).edit().putString(CURRENT_USER_PROFILE_IMAGE, url).apply();
    }

    public static void setMessengerActive(Context context, boolean active) {
        prefs(context).edit().putBoolean(MESSENGER_ACTIVE, active).apply();
    }

    public static void setRecentChatVisible(Context context, boolean visible) {
        prefs(context).edit().putBoolean(RECENT_CHAT_VISIBLE, visible).apply();
    }
}
