/*
 * Static helpers for the UI layer, with no shared state: screen and status-bar sizes, manifest
 * metadata and app icon lookup, a UTC timestamp string, file URIs, MIME type and size guessing,
 * keyboard control, service and network checks, and saving an image attachment through
 * DownloadManager. Calls into the separate call module go through invokeMethod by class name and
 * method name. handleCallNotification and startVoiceVideoCall only check NorrerexUI's call flag,
 * pack a Bundle and delegate to it. Lookup failures are printed or logged and turned into null or
 * 0 rather than thrown. Several helpers cast the Context to Activity and need one.
 */
package com.norrerex.uisdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.utils.Logcat;
import com.norrerex.uisdk.NorrerexUI;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.interfaces.SelectionListener;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlobalFunctionsUtil {

  /**
   * Reads the default display's metrics through the activity window; the context must be an
   * Activity, or the cast throws ClassCastException.
   */
  public static int getScreenHeight(Context context) {

    DisplayMetrics metrics = new DisplayMetrics();
    ((Activity) context).getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

    return metrics.heightPixels;
  }

  public static int getScreenWidth(Context context) {

    DisplayMetrics metrics = new DisplayMetrics();
    ((Activity) context).getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

    return metrics.widthPixels;
  }

  // Fixed 24dp estimate, not read from the system resources.
  public static int getStatusBarHeight(Resources r) {
    // Example: density 2.75 gives (int)(24 * 2.75) = 66 pixels; the fraction is truncated, not
    // rounded.
    final float scale = r.getDisplayMetrics().density;

    return (int) (24 * scale);
  }

  /**
   * Returns the icon resource id of the calling package, or 0 when the package lookup fails.
   */
  public static int getAppIconResId(Context context) {
    try {
      ApplicationInfo ai = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      return ai.icon;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return 0;
    }
  }

  public static String getUtcTimestamp() {

    Date date = Calendar.getInstance().getTime();

    // Pattern letter Z prints the zone as +0000 in UTC, and the replace turns that into a trailing
    // Z, so the result ends in .SSSZ with a literal Z.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

    return simpleDateFormat.format(date).replace("+0000", "Z");
  }

  public static Uri getFileUri(Context context, File file) {

    Uri fileUri;

    // Above API 19 the file goes through FileProvider. The authority is built from the Norrerex
    // context's package, not the passed context, and must match a provider declared in the
    // manifest.
    if (Build.VERSION.SDK_INT > 19) {
      fileUri = FileProvider.getUriForFile(
          context,
          Norrerex.getInstance().getContext().getPackageName() + ".provider",
          file);
    } else {
      fileUri = Uri.fromFile(file);
    }

    return fileUri;
  }

  public static Typeface getIconTypeface(Context context) {
    return Typeface.createFromAsset(context.getAssets(), "fontIcons/fontawesome-webfont.ttf");
  }

  /**
   * Returns the string meta-data for key, or null when the application has no meta-data bundle,
   * the key is absent or the package lookup fails.
   */
  public static String getMetaDataString(Context context, String key) {

    try {
      ApplicationInfo ai = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

      if (ai.metaData != null) {
        return ai.metaData.getString(key);
      }

    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return null;
  }

  public static Integer getMetaDataInteger(Context context, String key) {

    try {
      ApplicationInfo ai = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

      if (ai.metaData != null) {

        // Bundle.getInt yields 0 for a missing key, so a stored 0 and an absent key both come back
        // as null below.
        Integer metaData = ai.metaData.getInt(key);

        if (metaData == 0) {
          return null;
        } else {
          return metaData;
        }

      }

    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return null;
  }

  public static String getFileSizeLimitMessage(Context context, int fileSizeLimit) {
    String baseFileLimitMessage = "";

    baseFileLimitMessage = String.format(
        context.getResources().getString(R.string.pm_file_size_limit),
        fileSizeLimit);

    return baseFileLimitMessage;
  }

  /**
   * Converts the byte length to megabytes; for example 3,145,728 bytes gives 3.0. A missing file
   * has length 0, so it gives 0.
   */
  public static float getFileSizeMb(String fileUrl) {

    File imageFile = new File(fileUrl);

    return imageFile.length() / (1024f * 1024f);
  }

  /**
   * Looks the extension up in the platform MIME map first; only when that yields null or empty
   * does it fall back to substring checks on the whole lower-cased URL.
   */
  public static String getMimeType(String url) {
    String mimeType = null;
    Uri uri = Uri.parse(url);
    String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());

    MimeTypeMap mime = MimeTypeMap.getSingleton();

    mimeType = mime.getMimeTypeFromExtension(extension.toLowerCase());

    if (mimeType == null || (mimeType != null && mimeType.isEmpty())) {
      url = url.toLowerCase();

      if (url.contains(".jpg")) {
        mimeType = "image/jpeg";
      } else if (url.contains("mp4")) {
        mimeType = "video/mp4";
      } else if (url.contains("mp3")) {
        mimeType = "audio/mpeg";
      } else {
        mimeType = "image/*";
      }
    }

    return mimeType;
  }

  public static void downloadImage(
      Context context,
      int position,
      Message message,
      SelectionListener actionListener) {

    NorrerexUtils.getInstance();
    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    // Folder name used when the application label is null; otherwise the label becomes the folder
    // under Pictures.
    String applicationName = "Images";

    if (context.getApplicationInfo()
        .loadLabel(context.getPackageManager()) != null) {

      applicationName = (String) context.getApplicationInfo()
          .loadLabel(context.getPackageManager());

    }

    String directoryPath = path.toString() + "/" + applicationName + "/" + context.getString(R.string.pm_saved_images);
    File dir = new File(directoryPath);

    // Creates the app folder and then the saved-images folder in that order, since mkdir makes
    // only one level at a time.
    if (!dir.exists()) {
      new File(path.toString() + "/" + applicationName).mkdir();
      new File(directoryPath).mkdir();
    }

    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(message.getAttachments()
        .get(0)
        .getFileUrl()));

    // Stays 1 when the message's file size is not a parseable integer, so the size passed to the
    // progress poller is never 0.
    Integer totalFileSize = 1;

    try {
      totalFileSize = Integer.parseInt(message.getFileSize());
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }

    // The notification title is the text after the last slash of the first attachment's URL; for
    // example a URL ending in /media/photo.png gives photo.png. The first attachment must exist.
    request.setTitle(message.getAttachments()
        .get(0)
        .getFileUrl()
        .substring(
            message.getAttachments()
                .get(0)
                .getFileUrl()
                .lastIndexOf("/") + 1));

    request.allowScanningByMediaScanner();
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
    // The file is named "<message id>.jpg" whatever its real type, so downloading the same message
    // again reuses the name. The folder sits in the public Pictures directory, since DownloadManager
    // takes only a standard directory there.
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES,
        "/" + applicationName + "/" + context.getString(R.string.pm_saved_images) + "/" + message.getId() + ".jpg");

    DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

    if (manager != null) {

      // The enqueued download's id, the manager, the expected size, the listener and the list
      // position are handed to a DownloadProgressPoller that runs on its own thread. Nothing
      // happens if the download service is unavailable.
      long downloadId = manager.enqueue(request);

      final Thread downloadPercent = new Thread(
          new DownloadProgressPoller(
              downloadId,
              manager,
              totalFileSize,
              actionListener,
              position));

      downloadPercent.start();
    }
  }

  /**
   * Hides the soft keyboard for whichever view in the activity currently has focus; the context
   * must be an Activity, and nothing happens when no view is focused.
   */
  public static void hideKeyboard(Context context) {

    View view = ((Activity) context).getCurrentFocus();

    if (view != null) {
      InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

      if (imm != null) {
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
    }
  }

  public static void hideSoftInput(Context context, View view) {

    if (view != null) {
      InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

      if (imm != null) {
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
    }
  }

  /**
   * Regex words are runs of letters a to z, matched case-insensitively. Each run gets an
   * upper-case first letter and a lower-cased rest, for example hELLO wORLD-foo becomes Hello
   * World-Foo. Other characters are kept and split words. Null and empty input are returned
   * unchanged.
   */
  public static String capitalizeWords(String string) {

    if (string != null && !string.isEmpty()) {
      StringBuffer res = new StringBuffer();

      String strPattern = "([a-z])([a-z]*)";
      Pattern pattern = Pattern.compile(strPattern, Pattern.CASE_INSENSITIVE);
      Matcher matcher = pattern.matcher(string);

      while (matcher.find()) {
        matcher.appendReplacement(res, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
      }

      string = matcher.appendTail(res).toString();
    }

    return string;
  }

  // Reflectively calls a method taking a single Bundle on a fresh instance of the named class.
  public static Object invokeMethod(String cls, String method, Bundle bundle) {

    // Returns null for a null class name, when any caught reflection step fails, or when the
    // target method returns void.
    if (cls == null) {
      return null;
    }

    Object returnObj = null;

    try {
      Class<?> callerClass = Class.forName(cls);
      // newInstance needs an accessible no-argument constructor. getDeclaredMethod finds only a
      // method declared on that exact class with a single Bundle parameter, not an inherited one.
      Object callerObject = callerClass.newInstance();

      Method methodCall = callerClass.getDeclaredMethod(method, Bundle.class);
      returnObj = methodCall.invoke(callerObject, bundle);

    } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InstantiationException e) {
      Logcat.d("Class Loader ", "Exception: " + e.getMessage());
    } catch (NoSuchMethodException | NullPointerException e) {
      Logcat.d("Class Loader", "NoSuchMethodException " + e.getMessage());
    } catch (InvocationTargetException e) {
      // An exception thrown inside the invoked method arrives wrapped here and is only logged.
      Logcat.d("Class Loader", "InvocationTargetException " + e.getMessage());
    }

    return returnObj;
  }

  /**
   * Does nothing when calls are disabled or the message is null; otherwise the message travels to
   * the call module under the key callremotemessage.
   */
  public static void handleCallNotification(RemoteMessage remoteMessage) {

    if (!NorrerexUI.getInstance().isVideoVoiceCallEnabled() || remoteMessage == null) {
      return;
    }

    try {
      Bundle bundle = new Bundle();
      bundle.putParcelable("callremotemessage", remoteMessage);

      // Going through invokeMethod means nothing here refers to that class directly; if it cannot
      // be loaded the failure is only logged.
      invokeMethod("com.norrerex.callsdk.utils.CallUtils",
          "processCallNotification", bundle);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void toggleSoftKeyboard(Context context) {

    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

    if (inputMethodManager != null) {
      // With HIDE_IMPLICIT_ONLY, the keyboard is hidden only if it was shown implicitly; otherwise
      // it is shown.
      inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }
  }

  public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {

    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

    if (manager != null) {

      // Integer.MAX_VALUE asks for every running service, and a match is made on the fully
      // qualified class name.
      for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
        if (serviceClass.getName()
            .equals(service.service.getClassName())) {

          return true;
        }
      }
    }

    return false;
  }

  public static boolean isNetworkAvailable(Context context) {

    NetworkInfo networkInfo = null;

    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    if (connectivityManager != null) {
      networkInfo = connectivityManager.getActiveNetworkInfo();
    }

    // A connecting network also counts as available, and no active network gives false.
    return networkInfo != null && networkInfo.isConnectedOrConnecting();
  }

  /**
   * Needs calls enabled and a non-null type and recipient; the call type and user go in the Bundle
   * under call_type and user_model for the call module's initiateCall.
   */
  public static void startVoiceVideoCall(String callType, User recipient) {

    if (!NorrerexUI.getInstance().isVideoVoiceCallEnabled() || callType == null || recipient == null) {
      return;
    }

    try {
      Bundle bundle = new Bundle();
      bundle.putString("call_type", callType);
      bundle.putParcelable("user_model", recipient);

      invokeMethod("com.norrerex.callsdk.utils.CallUtils",
          "initiateCall", bundle);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
