/*
 * Turns epoch milliseconds, or a file's last-modified time, into date strings. Both formatDate and
 * getFileDate use the pattern yyyy-MM-dd in the device's default time zone.
 */
package com.norrerex.uisdk.mediaPicker.format;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

  public static String formatDate(long millis) {
    return formatDateWithPattern(millis, "yyyy-MM-dd");
  }

  public static String formatDateWithPattern(long millis, String pattern) {
    SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
    return sdf.format(new Date(millis));
  }

  /**
   * A missing path yields the fixed string 1970-01-01 rather than null.
   */
  public static String getFileDate(String path) {
    File file = new File(path);
    if (file.exists()) {
      long time = file.lastModified();
      return formatDate(time);
    } else {
      return "1970-01-01";
    }
  }
}
