package com.norrerex.uisdk;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.core.text.HtmlCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Date and time formatting for the screens, parsing of the server's ISO 8601 timestamps such as
 * "2024-05-01T10:05:00.000Z", and the display of names and titles, which the server sends as
 * HTML text (entities such as "&amp;amp;", or a highlight in a font tag). Days are counted in the
 * device's time zone.
 */
public class DateUtils {

    private static final String[] ISO_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ"};
    private static final Pattern TRAILING_Z = Pattern.compile("Z$");
    private static final Pattern OFFSET_COLON = Pattern.compile("([+-]\\d{2}):(\\d{2})$");

    /**
     * Text with its HTML markup applied, e.g. a highlighted part of a search result; null gives
     * "".
     */
    public static CharSequence format(String text) {
        return text == null ? "" : HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Server text as plain text: "Tom &amp;amp; Jerry" gives "Tom &amp; Jerry"; null gives "".
     */
    public static String formatText(String text) {
        return format(text).toString();
    }

    /**
     * A chat or group title as plain text, as formatText.
     */
    public static String formatTitle(String title) {
        return formatText(title);
    }

    /**
     * A user's display name as plain text, as formatText.
     */
    public static String formatDisplayName(String displayName) {
        return formatText(displayName);
    }

    /**
     * Milliseconds as "m:ss" style text: 65000 gives "01:05" and 3725000 gives "1:02:05".
     */
    public static String formatDuration(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        if (hours > 0) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
    }

    /**
     * An ISO 8601 timestamp in milliseconds since the epoch; 0 when it is null or not a
     * timestamp.
     */
    public static Long toMillis(String isoTimestamp) {
        return parseIso(isoTimestamp);
    }

    /**
     * As toMillis.
     */
    public static long parseTimestamp(String isoTimestamp) {
        return parseIso(isoTimestamp);
    }

    /**
     * As toMillis.
     */
    public static long parseTime(String isoTimestamp) {
        return parseIso(isoTimestamp);
    }

    /**
     * As toMillis.
     */
    public static long getTimeInMillis(String isoTimestamp) {
        return parseIso(isoTimestamp);
    }

    /**
     * The day as "dd/MM/yyyy", e.g. "01/05/2024"; used to tell whether two messages fall on the
     * same day.
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date(millis));
    }

    /**
     * The day heading of the message list: "Today", "Yesterday", else the date in the device's
     * long format, e.g. "May 1, 2024".
     */
    public static String formatDate(Context context, long millis) {
        int daysAgo = daysAgo(millis);
        if (daysAgo == 0) {
            return context.getResources().getString(R.string.pm_date_today_toolkit);
        }
        if (daysAgo == 1) {
            return context.getResources().getString(R.string.pm_date_yesterday_toolkit);
        }
        return DateFormat.getLongDateFormat(context).format(new Date(millis));
    }

    /**
     * The floating day label shown while the message list scrolls, the same text as the day
     * headings.
     */
    public static String getFormattedDate(Context context, long millis) {
        return formatDate(context, millis);
    }

    /**
     * The time of day in the device's 12 or 24 hour setting, e.g. "10:05 AM" or "10:05".
     */
    public static String formatTime(long millis, Context context) {
        return DateFormat.getTimeFormat(context).format(new Date(millis));
    }

    /**
     * The time of a list row: "10:05 AM" today, "Yesterday", "1 May" earlier this year, and
     * "1 May 2023" before that.
     */
    public static String formatTime(long millis) {
        int daysAgo = daysAgo(millis);
        if (daysAgo == 0) {
            return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(new Date(millis));
        }
        if (daysAgo == 1) {
            // The system's own word for the previous day, in the device language.
            return android.text.format.DateUtils.getRelativeTimeSpanString(millis,
                    System.currentTimeMillis(), android.text.format.DateUtils.DAY_IN_MILLIS).toString();
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? "d MMM" : "d MMM yyyy";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * How long ago, in the device language: "30 seconds ago", "5 minutes ago", "2 hours ago",
     * "3 days ago", or the date after a week.
     */
    public static String formatTimestamp(long millis) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(),
                android.text.format.DateUtils.SECOND_IN_MILLIS).toString();
    }

    /**
     * The current time as a file name, e.g. "20240501_100500".
     */
    public static String getTimestampName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
    }

    /**
     * A name for a new image file, e.g. "IMG_20240501_100500".
     */
    public static String generateFileName() {
        return "IMG_" + getTimestampName();
    }

    private static long parseIso(String isoTimestamp) {
        if (isoTimestamp == null || isoTimestamp.isEmpty()) {
            return 0L;
        }
        // A trailing Z becomes +0000 and an offset such as +05:30 becomes +0530, the forms the Z
        // pattern reads.
        String normalized = OFFSET_COLON.matcher(TRAILING_Z.matcher(isoTimestamp.trim()).replaceAll("+0000"))
                .replaceAll("$1$2");
        for (String pattern : ISO_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(normalized).getTime();
            } catch (ParseException e) {
                // Tried with the next pattern.
            }
        }
        return 0L;
    }

    /**
     * 0 for a time today, 1 for yesterday, 2 for any earlier day and -1 for a later day, by the
     * device's calendar (so a day of 23 or 25 hours still counts as one).
     */
    private static int daysAgo(long millis) {
        Calendar day = Calendar.getInstance();
        startOfDay(day);
        long today = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_YEAR, 1);
        long tomorrow = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_YEAR, -2);
        long yesterday = day.getTimeInMillis();
        if (millis >= tomorrow) {
            return -1;
        }
        if (millis >= today) {
            return 0;
        }
        return millis >= yesterday ? 1 : 2;
    }

    private static void startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
