/*
 * Checks the date, time, duration and text helpers of DateUtils under Robolectric, against the
 * default time zone and locale. Instants are built in two ways: relative to the start of today, so
 * the day-boundary cases hold whenever the test runs, or from calendar fields through `at`. The
 * day tests compare labels one millisecond either side of midnight. The parse tests give the same
 * instant in several ISO-8601 spellings and expect one millisecond value back, with 0 for null,
 * empty or unparseable input.
 */
package com.norrerex.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    /**
     * One hour in milliseconds (60 × 60 × 1000), used to step across and within days.
     */
    private static final long HOUR = 3_600_000L;

    /**
     * Midnight at the start of the current day in the default time zone: takes now and zeroes
     * every field below the day, so the result is exact to the millisecond.
     */
    private static long startOfToday() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /**
     * Millisecond value of a local wall-clock hour. clear() runs first so minutes, seconds and
     * milliseconds are zero rather than taken from now. The month is zero-based as Calendar
     * expects, hence Calendar.MARCH rather than 3.
     */
    private static long at(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void dayHeadingsAndRowTimesTurnAtMidnight() {
        Context context = RuntimeEnvironment.getApplication();
        long midnight = startOfToday();
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(midnight);
        // Steps back one calendar day rather than subtracting 24 hours, so the start of yesterday
        // stays on a midnight across a daylight-saving change.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        long startOfYesterday = yesterday.getTimeInMillis();

        assertEquals("Today", DateUtils.formatDate(context, midnight));
        // One millisecond before midnight already falls on the previous day.
        assertEquals("Yesterday", DateUtils.formatDate(context, midnight - 1));
        assertEquals("Yesterday", DateUtils.formatDate(context, startOfYesterday));
        // A millisecond before yesterday began is two days back, so the label falls through to the
        // locale's long date format.
        assertEquals(android.text.format.DateFormat.getLongDateFormat(context).format(startOfYesterday - 1),
                DateUtils.formatDate(context, startOfYesterday - 1));
        assertEquals("March 5, 2020", DateUtils.getFormattedDate(context, at(2020, Calendar.MARCH, 5, 10)));

        // Within today a row shows only the clock time, and midnight itself counts as today.
        assertEquals("12:00 AM", DateUtils.formatTime(midnight));
        assertEquals("Yesterday", DateUtils.formatTime(midnight - 1));
        assertEquals("5 Mar 2020", DateUtils.formatTime(at(2020, Calendar.MARCH, 5, 10)));
        // Two days ago: day and month, with the year only when it was another year.
        long older = startOfYesterday - 12 * HOUR;
        Calendar olderDay = Calendar.getInstance();
        olderDay.setTimeInMillis(older);
        // Whether the year is shown depends on when the test runs, so the expected pattern is
        // chosen the same way; early in January the older day lies in last year.
        boolean thisYear = olderDay.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(new SimpleDateFormat(thisYear ? "d MMM" : "d MMM yyyy", Locale.US).format(older), DateUtils.formatTime(older));

        // Same-day check of the message list.
        assertEquals(DateUtils.formatDate(midnight), DateUtils.formatDate(midnight + 23 * HOUR));
        // One millisecond earlier is another day, so the one-argument formatDate must give a
        // different label.
        assertTrue(!DateUtils.formatDate(midnight).equals(DateUtils.formatDate(midnight - 1)));
        // The one-argument form writes day/month/year with zero padding: 5 March gives 05/03/2020.
        assertEquals("05/03/2020", DateUtils.formatDate(at(2020, Calendar.MARCH, 5, 10)));
    }

    @Test
    public void parsesIsoTimestampsWithAndWithoutMillisAndOffset() {
        long expected = 1714557900000L; // 2024-05-01 10:05:00 UTC
        // toMillis returns a boxed Long, hence Long.valueOf for the comparison.
        assertEquals(Long.valueOf(expected), DateUtils.toMillis("2024-05-01T10:05:00.000Z"));
        assertEquals(expected + 123, DateUtils.parseTime("2024-05-01T10:05:00.123Z"));
        assertEquals(expected, DateUtils.parseTimestamp("2024-05-01T10:05:00Z"));
        // The offset is subtracted to reach UTC: 12:05 at +02:00 is 10:05 UTC.
        assertEquals(expected, DateUtils.getTimeInMillis("2024-05-01T12:05:00+02:00"));
        // An offset without a colon is read too: 15:35 at +0530, minus 5 h 30 min, is 10:05 UTC.
        assertEquals(expected, DateUtils.getTimeInMillis("2024-05-01T15:35:00.000+0530"));
        assertEquals(expected, DateUtils.getTimeInMillis("2024-05-01T05:05:00-05:00"));
        // Bad input gives 0 rather than an exception: null here, then empty text, a word, and
        // month 13 with day 45, which is rejected rather than rolled over.
        assertEquals(Long.valueOf(0), DateUtils.toMillis(null));
        assertEquals(0, DateUtils.parseTime(""));
        assertEquals(0, DateUtils.parseTime("yesterday"));
        assertEquals(0, DateUtils.parseTime("2024-13-45T10:05:00Z"));
    }

    @Test
    public void formatsDurationsNamesAndRelativeTimes() {
        // Under an hour the form is mm:ss with zero padding; 65 000 ms is 1 min 5 s, giving 01:05.
        assertEquals("00:00", DateUtils.formatDuration(0));
        assertEquals("01:05", DateUtils.formatDuration(65_000));
        assertEquals("59:59", DateUtils.formatDuration(HOUR - 1000));
        // From one hour up, an unpadded hours field appears: 3 725 000 ms is 1 h 2 min 5 s, giving
        // 1:02:05.
        assertEquals("1:02:05", DateUtils.formatDuration(3_725_000));

        // formatTitle decodes one level of HTML entities; formatDisplayName on a twice-encoded
        // name also removes only one level.
        assertEquals("Tom & Jerry", DateUtils.formatTitle("Tom &amp; Jerry"));
        assertEquals("Tom &amp; Jerry", DateUtils.formatDisplayName("Tom &amp;amp; Jerry"));
        assertEquals("", DateUtils.formatText(null));
        // format drops HTML tags and keeps their text, returning a CharSequence.
        assertEquals("Bob", DateUtils.format("<font color='#ff0000'>Bob</font>").toString());

        // Relative times are measured from now; the extra minute in the two-hour case keeps it
        // past two hours while the call runs.
        assertEquals("5 minutes ago", DateUtils.formatTimestamp(System.currentTimeMillis() - 5 * 60_000));
        assertEquals("2 hours ago", DateUtils.formatTimestamp(System.currentTimeMillis() - 2 * HOUR - 60_000));
        // File names are IMG_ followed by eight digits, an underscore and six digits.
        assertTrue(DateUtils.generateFileName().matches("IMG_\\d{8}_\\d{6}"));
    }
}
