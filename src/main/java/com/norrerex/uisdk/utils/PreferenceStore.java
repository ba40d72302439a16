/*
 * Keeps small values in private SharedPreferences files: the last push message as Gson JSON, a
 * cache date string, and a first-launch flag. Each setter opens its own editor and applies it
 * asynchronously. Each clear method empties its whole file rather than one key.
 */
package com.norrerex.uisdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrerex.uisdk.b.PushMessageStore;
import com.google.gson.Gson;

public class PreferenceStore {

    /**
     * This is the file name for the push message; MESSAGE_PUSH_NOTIFICATION_PREF is the key inside
     * it, not a file name.
     */
    private static final String NORREREX_PUSH_NOTIFICATION_PREF = "norrerex_push_notification_pref";
    private static final String MESSAGE_PUSH_NOTIFICATION_PREF = "norrerex_push_notification";
    private static final String CACHE_DATE_PREF = "norrerex_cache_date_pref";
    private static final String CACHE_DATE = "norrerex_cache_date";
    private static final String CURRENT_USER_PREF = "norrerex_ui_current_user_pref";
    private static final String FIRST_TIME_APP_LAUNCHED = "norrerex_first_time_app_launched";

    /**
     * Only one push message is kept: the file is emptied first, then the new JSON is written under
     * its key.
     */
    public static void savePushNotification(Context context, PushMessageStore notification) {
        SharedPreferences.Editor pref = context.getSharedPreferences
                (NORREREX_PUSH_NOTIFICATION_PREF, Context.MODE_PRIVATE).edit();

        // Clear previous push message.
        clearPushNotification(context);

        String notificationString = null;

        if (notification != null) {
            Gson gson = new Gson();
            notificationString = gson.toJson(notification);
        }

        // A null notification stores null, which SharedPreferences treats as removing the key, so
        // getPushNotification then returns null.
        pref.putString(MESSAGE_PUSH_NOTIFICATION_PREF, notificationString);
        pref.apply();
    }

    /**
     * Returns null when nothing is stored; otherwise Gson rebuilds the object from the saved JSON.
     */
    public static PushMessageStore getPushNotification(Context context) {
        Gson gson = new Gson();
        SharedPreferences pref = context.getSharedPreferences(NORREREX_PUSH_NOTIFICATION_PREF, Context.MODE_PRIVATE);
        String jsonNotification = pref.getString(MESSAGE_PUSH_NOTIFICATION_PREF, null);
        if (jsonNotification != null) {
            return gson.fromJson(jsonNotification, PushMessageStore.class);
        }
        return null;
    }

    public static void clearPushNotification(Context context) {
        SharedPreferences.Editor pref = context.getSharedPreferences
                (NORREREX_PUSH_NOTIFICATION_PREF, Context.MODE_PRIVATE).edit();
        // Empties the whole push file, not only the message key.
        pref.clear();
        pref.apply();
    }

    /**
     * The date is stored as given, with no format check; getCacheDate returns it unchanged, or
     * null if it was never set.
     */
    public static void setCacheDate(Context context, String date) {
        SharedPreferences.Editor pref = context.getSharedPreferences
                (CACHE_DATE_PREF, Context.MODE_PRIVATE).edit();
        pref.putString(CACHE_DATE, date);
        pref.apply();
    }

    public static String getCacheDate(Context context) {
        SharedPreferences pref = context.getSharedPreferences
                (CACHE_DATE_PREF, Context.MODE_PRIVATE);
        return pref.getString(CACHE_DATE, null);
    }

    public static void clearCacheDate(Context context) {
        SharedPreferences.Editor pref = context.getSharedPreferences
                (CACHE_DATE_PREF, Context.MODE_PRIVATE).edit();
        pref.clear();
        pref.apply();
    }

    /**
     * The flag goes into the current-user file, which this class never reads or clears.
     */
    public static void setFirstTimeAppLaunched(Context context, boolean isFirstTimeAppLaunched) {
        SharedPreferences.Editor pref = context.getSharedPreferences
                (CURRENT_USER_PREF, Context.MODE_PRIVATE).edit();
        pref.putBoolean(FIRST_TIME_APP_LAUNCHED, isFirstTimeAppLaunched);
        pref.apply();
    }
}
