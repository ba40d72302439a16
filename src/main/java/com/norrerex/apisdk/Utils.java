package com.norrerex.apisdk;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for the "last seen" line.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Now, starting with dd/MM/yyyy (callers compare that part).
     */
    public static String getCurrentTimestamp() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date());
    }

    /**
     * The time of day of a moment, in the device's 12- or 24-hour style.
     */
    public static String getTimestamp(Long millis, Context context) {
        String pattern = DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
