package com.norrerex.apisdk.utils;

import android.util.Log;

/**
 * Debug logging of the SDK, tagged with the calling class or a given tag.
 */
public final class Logcat {

    private Logcat() {
    }

    public static void d(Class<?> source, String message) {
        d(source.getSimpleName(), message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
