/*
 * Gathers app-level helpers around one lazily created instance. It forwards UI events to whichever
 * listeners the host app registered, starts the share screen, sends text messages through the API
 * client, and manages a disk cache that is refilled from the server. The cache manager lives in a
 * static field, built on first use by getCacheManagerInstance or prepareDefaultCache. Cache
 * freshness is tracked as a stored day-precision date: clearLastCache resets it after refetching
 * data, and getDateDiff compares it with today.
 */
package com.norrerex.uisdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.network.api.NorrerexApi;
import com.norrerex.apisdk.network.api.NorrerexApiClient;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.services.query.ConversationQuery;
import com.norrerex.apisdk.network.services.query.MessageQuery;
import com.norrerex.apisdk.network.services.query.UserQuery;
import com.norrerex.apisdk.utils.Logcat;
import com.norrerex.uisdk.NorrerexMainActivity;
import com.norrerex.uisdk.cache.CacheManager;
import com.norrerex.uisdk.cache.DiskCacheConfig;
import com.norrerex.uisdk.interfaces.OnConversationClickListener;
import com.norrerex.uisdk.interfaces.OnPushNotificationClearListener;
import com.norrerex.uisdk.interfaces.OnUserProfileListener;
import com.norrerex.uisdk.interfaces.ValueChangeListener;
import com.norrerex.uisdk.search.SearchContactsActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide holder of the SDK listeners, the API client and the disk cache. norrerex and api
 * are read when the instance is first created, so Norrerex should be set up before the first
 * getInstance call.
 */
public class NorrerexUtils {

  public static NorrerexUtils instance;
  /**
   * Static, so it is shared even if instance is replaced; it stays null until prepareDefaultCache
   * succeeds.
   */
  public static CacheManager cacheManager;
  public OnConversationClickListener conversationClickListener;
  public OnUserProfileListener userProfileListener;
  public ValueChangeListener fileDownloadListener;
  /**
   * False until the host app calls setAppActiveStatus.
   */
  public boolean appActive;
  public Norrerex norrerex = Norrerex.getInstance();
  public NorrerexApi api = new NorrerexApiClient(norrerex.getContext());
  public OnPushNotificationClearListener pushNotificationClearListener;

  public static Norrerex getNorrerex(NorrerexUtils utils) {
    return utils.norrerex;
  }

  /**
   * Creates the single instance on the first call; later calls return that same object.
   */
  public static NorrerexUtils getInstance() {
    if (instance == null) {
      instance = new NorrerexUtils();
    }
    return instance;
  }

  public void enableFirstTimeAppLaunch() {
    PreferenceStore.setFirstTimeAppLaunched(norrerex.getContext(), true);
  }

  /**
   * Builds the default-size cache on first use. If that setup throws, the exception is printed and
   * this returns null.
   */
  public CacheManager getCacheManagerInstance(){
    if(cacheManager == null){
      prepareDefaultCache(0);
    }
    return cacheManager;
  }

  public void shareInMessenger(Context context, String messageBody){
    // Nothing happens without a signed-in user, or with a null or empty body.
    if(norrerex.getCurrentUserId() == null || norrerex.getCurrentUserId().isEmpty()){
      return;
    }
    if(messageBody == null || messageBody.isEmpty()){
      return;
    }
    // The body and a share flag reach SearchContactsActivity as extras.
    Intent intent = new Intent(context, SearchContactsActivity.class);
    intent.putExtra("is_share_option", true);
    intent.putExtra("message_body", messageBody);
    context.startActivity(intent);
  }

  public void appClosed(Context context){
    // Only the static messenger-active flag is cleared.
    NorrerexMainActivity.IS_MESSENGER_ACTIVE = false;
  }

  /**
   * Returns the whole days between the stored cache date and today, or -1 if no date is stored or
   * parsing fails.
   */
  public long getDateDiff() {
    long diff = -1;
    try {
      if (PreferenceStore.getCacheDate(norrerex.getContext()) != null) {
        // Both dates pass through the same day-only pattern, so time of day drops out and only
        // calendar days are compared.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String currentDate = sdf.format(new Date());
        String cacheDate = PreferenceStore.getCacheDate(norrerex.getContext());
        // Dividing by one day's milliseconds and rounding absorbs days that are an hour short or
        // long. A cache date stored three days ago gives 3.
        diff = Math.round((sdf.parse(currentDate).getTime() - sdf.parse(cacheDate).getTime()) / (double) TimeUnit.DAYS.toMillis(1));
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return diff;
  }

  /**
   * Errors while clearing are printed and swallowed. Before any cache manager exists, this does
   * nothing.
   */
  public void clearCache() {
    try {
      if (cacheManager != null) {
        cacheManager.clear();
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public void prepareDefaultCache(int cacheSize) {
    // A size of 0 falls back to 50 MB.
    int defaultCacheSize = (cacheSize == 0) ? (50 * 1024 * 1024) : cacheSize;
    // The cache lives in the app's internal cache directory, taken from norrerex's context.
    String cacheDirectoryPath = norrerex.getContext().getCacheDir().getPath();
    File cacheDirectory = new File(cacheDirectoryPath + File.separator);
    try {
      // On failure the exception is printed, and cacheManager keeps its previous value, which may
      // be null.
      cacheManager = CacheManager.getInstance(new DiskCacheConfig(cacheDirectory, 1, defaultCacheSize));
      cacheManager.setDebug(false);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public void clearLastCache() {
    // Skipped entirely without a signed-in user, leaving the cache and its date untouched.
    if (norrerex.getCurrentUserId() == null || norrerex.getCurrentUserId().isEmpty()) {
      return;
    }
    // The cache is emptied before the four requests are issued, each with its own cache callback.
    clearCache();
    fetchCurrentUser();
    fetchConversations();
    fetchFriendsList();
    fetchGroupConversations();
    // Stamping today's date last makes getDateDiff return 0 right after a refresh.
    PreferenceStore.clearCacheDate(norrerex.getContext());
    PreferenceStore.setCacheDate(norrerex.getContext(), new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date()));
  }

  /**
   * Each on-method here forwards to its listener only if one is registered; with none registered,
   * the event is dropped.
   */
  public void onConversationClicked(String conversationId) {
    if (this.conversationClickListener != null) {
      this.conversationClickListener.onConversationOpen(conversationId);
    }
  }

  public void onRedirectToUserProfile(String userId) {
    if (this.userProfileListener != null) {
      this.userProfileListener.redirectToUser(userId);
    }
  }

  public void onFileDownloaded(int messageId, String filePath) {
    if (this.fileDownloadListener != null) {
      this.fileDownloadListener.onValueChanged(messageId, filePath);
    }
  }

  public void sendMessageToUser(final String userId, final String messageBody, final CompletionHandler<Message> callback) {
    // Returns without invoking callback when no user is signed in, so the caller gets no answer in
    // that case.
    if (norrerex.getCurrentUserId() == null || norrerex.getCurrentUserId().isEmpty()) {
      return;
    }

    MessageQuery.Builder builder = new MessageQuery.Builder();
    if (messageBody != null && !messageBody.isEmpty()) {
      // The body is HTML-escaped, so "a<b" is sent as "a&lt;b". A null or empty body is left
      // unset.
      builder.setMessageBody(TextUtils.htmlEncode(messageBody));
    }
    // Every message sent here is typed as text and given a fresh random UUID as its id.
    builder.setMessageAttachmentType("text");
    builder.setMessageId(UUID.randomUUID().toString());
    builder.setUserId(userId);
    // The first argument is null, and the caller's callback is passed on wrapped in
    // MessageResultCallback.
    api.sendMessage(null, builder.build(), new MessageResultCallback(this, callback));
  }

  public void setOnConversationClickListener(OnConversationClickListener listener) {
    this.conversationClickListener = listener;
  }

  public void setOnUserProfileListener(OnUserProfileListener listener) {
    this.userProfileListener = listener;
  }

  public void setOnFileDownloadListener(ValueChangeListener listener) {
    this.fileDownloadListener = listener;
  }

  public void setPushNotificationClearListener(OnPushNotificationClearListener listener) {
    this.pushNotificationClearListener = listener;
  }

  public void pushNotificationsClicked() {
    if (this.pushNotificationClearListener != null) {
      this.pushNotificationClearListener.clearPushNotifications();
    }
  }

  public boolean isAppActive() {
    return this.appActive;
  }

  public void setAppActiveStatus(boolean appActive) {
    this.appActive = appActive;
  }

  /**
   * Sets the JVM default locale and pushes it into the resources' configuration. API 17 and later
   * use setLocale; older versions set the locale field.
   */
  public void updateAppLocale(Locale locale) {
    Locale.setDefault(locale);
    Context context = norrerex.getContext();
    Resources resources = context.getResources();
    Configuration configuration = resources.getConfiguration();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      configuration.setLocale(locale);
    } else {
      configuration.locale = locale;
    }
    // Only the resources of norrerex's context are updated, along with the JVM default locale.
    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
  }

  /**
   * Normalizes push data in place. When isGroup arrives as a String, the isGroup and isSingleChat
   * flags are rewritten as booleans that are true only for the exact text "true". For example,
   * isGroup "true" with no isSingleChat key becomes isGroup true and isSingleChat false.
   */
  public Bundle getPushNotificationData(Bundle bundle) {
    if (bundle != null) {
      // A missing or non-String isGroup, as in a bundle that was already converted, returns the
      // bundle untouched, so calling this again changes nothing.
      if (!(bundle.get("isGroup") instanceof String)) {
        return bundle;
      }
      Logcat.d(NorrerexUtils.class, "Inside stringify data");
      boolean isGroup = bundle.containsKey("isGroup") && bundle.get("isGroup").equals("true");
      boolean isSingleChat = bundle.containsKey("isSingleChat") && bundle.get("isSingleChat").equals("true");
      bundle.putString("chatId", bundle.getString("chatId"));
      bundle.putString("chat_room_title", bundle.getString("chat_room_title"));
      bundle.putBoolean("isGroup", isGroup);
      bundle.putBoolean("isSingleChat", isSingleChat);
    }
    return bundle;
  }

  private void fetchConversations() {
    // Fetches the first 30 conversations, with members included and deleted conversations
    // excluded.
    ConversationQuery conversationQuery = new ConversationQuery.Builder()
        .includeDeletedConversations(false)
        .setInclude("members")
        .setLimit(30)
        .setOffset(0)
        .build();
    api.getConversationsList(conversationQuery, new RecentChatCacheCallback(this));
  }

  private void fetchCurrentUser() {
    // Requests the signed-in user's profile; clearLastCache has already checked that a user id
    // exists.
    api.getUser(norrerex.getCurrentUserId(), new UserProfileCacheCallback(this));
  }

  private void fetchGroupConversations() {
    // Fetches the first 30 active group conversations, with members included.
    ConversationQuery conversationQuery = new ConversationQuery.Builder()
        .isGroup(true)
        .includeActiveConversations(true)
        .setInclude("members")
        .setLimit(30)
        .setOffset(0)
        .build();
    api.getConversationsList(conversationQuery, new GroupChatCacheCallback(this));
  }

  private void fetchFriendsList() {
    // Fetches the first 50 friends, including blocked users.
    UserQuery userQuery = new UserQuery.Builder()
        .setLimit(50)
        .includeBlocked(true)
        .setOffset(0)
        .build();
    api.getFriendsList(userQuery, new ContactsCacheCallback(this));
  }

}
