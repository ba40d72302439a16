/*
 * Turns incoming Firebase chat messages into system notifications. processPushNotification filters
 * and parses a message, restoreMessages reloads the persisted copy, and addMessage appends the
 * text to that conversation's entry in the static pendingMessages map, saves the map through
 * PreferenceStore and redraws every notification. On Android N and later each conversation gets
 * its own notification under a group summary; earlier versions get one combined inbox
 * notification. The maps and the NotificationManager are static and shared by all instances, while
 * conversationId and isGroup are per-instance fields that processPushNotification must set before
 * addMessage reads them.
 */
package com.norrerex.uisdk.b;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.utils.Logcat;
import com.norrerex.uisdk.NorrerexMainActivity;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.cache.CacheManager;
import com.norrerex.uisdk.cache.Result;
import com.norrerex.uisdk.utils.NorrerexUtils;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;
import com.norrerex.uisdk.utils.PreferenceStore;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushNotificationManager {
    /**
     * Conversation id to its accumulated lines; static, so every instance and call reads and
     * rewrites the same map, which is the source both for redrawing and for persisting.
     */
    public static final Map<String, PushNotificationMessageModel> pendingMessages = new ConcurrentHashMap<>();
    /**
     * Notifications built by the last grouped redraw, keyed by conversation id; rebuilt on each
     * redraw and checked by removeChat to know whether a chat currently has its own notification.
     */
    public static final Map<String, Notification> postedNotifications = new ConcurrentHashMap<>();


    /**
     * Fetched lazily from the context on the first redraw and then reused by all instances; the
     * cancel helpers do nothing while it is still null.
     */
    public static NotificationManager notificationManager;
    public String appName;

    public Integer smallIconRes;

    /**
     * Set by processPushNotification for the current message and read by addMessage as the map
     * key, so both calls must happen on the same instance in that order.
     */
    public String conversationId;
    public boolean isGroup;

    public String activityClassName;

    /*
     * =======================================================
     * ========================= Common ======================
     * =======================================================
     */

    // Summary (collapsed after grouping)
    public static String buildSummaryText(Context context, int totalMessages) {
        // The message count is whatever the caller totalled, while the chat count is read from
        // pendingMessages at call time; e.g. 2 lines in one chat and 3 in another give the message
        // plural for 5 and the chat plural for 2, joined by a space.
        String messageCount = context.getResources().getQuantityString(R.plurals.pm_message_count, totalMessages, totalMessages);
        int chatCount = pendingMessages.size();
        String chats = context.getResources().getQuantityString(R.plurals.pm_chat_count, chatCount, chatCount);
        return messageCount + " " + chats;
    }

    private void cancelAll() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    private void cancel(int notificationId) {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    private void addMessage(Context context, String message, String title, String iconUrl) {
        // Small icon: own meta-data first, then Firebase's default icon, then the app icon
        smallIconRes = GlobalFunctionsUtil.getMetaDataInteger(context, "com.norrerex.messenger.notification.smallIcon");
        if (smallIconRes == null) {
            smallIconRes = GlobalFunctionsUtil.getMetaDataInteger(context,
                    "com.google.firebase.messaging.default_notification_icon");
            if (smallIconRes == null) {
                smallIconRes = GlobalFunctionsUtil.getAppIconResId(context);
            } else {
                smallIconRes = GlobalFunctionsUtil.getMetaDataInteger(context,
                        "com.google.firebase.messaging.default_notification_icon");
            }
        } else {
            smallIconRes = GlobalFunctionsUtil.getMetaDataInteger(context, "com.norrerex.messenger.notification.smallIcon");
        }

        // Falls back to the fixed name only if the application label is null; the result titles
        // the summary and names its channel.
        appName = "Norrerex";
        if (context.getApplicationInfo().loadLabel(context.getPackageManager()) != null) {
            appName = (String) context.getApplicationInfo().loadLabel(context.getPackageManager());
        }

        // May be null when the meta-data is absent; the redraw methods then fall back to
        // NorrerexMainActivity.
        activityClassName = GlobalFunctionsUtil.getMetaDataString(context, "com.norrerex.messenger.activity.open.notification");

        List<String> lines = new ArrayList<>();
        // An existing conversation's list is fetched and appended to in place; a new conversation
        // starts with a fresh list.
        if (pendingMessages.get(conversationId) != null) {
            lines = pendingMessages.get(conversationId).getLines();
        }

        // A null body becomes an empty line, so every accepted push still adds exactly one line
        // and is counted in the totals.
        if (message == null) {
            message = "";
        }
        lines.add(message);

        // The model is replaced on each message, taking the latest title, icon and group flag but
        // keeping the accumulated lines; the new model's notification id starts at 0 until the
        // next grouped redraw assigns one.
        pendingMessages.put(conversationId, new PushNotificationMessageModel(title, iconUrl, isGroup, lines));

        // Saved before drawing, so the stored copy already includes this message.
        saveMessages(context);
        showNotifications(context);
    }

    private void restoreMessages(Context context) {
        // Only a non-empty stored map replaces the in-memory one; an empty or missing store leaves
        // whatever is already in memory.
        if (PreferenceStore.getPushNotification(context) != null) {
            PushMessageStore messageStore = PreferenceStore.getPushNotification(context);
            if (messageStore != null && messageStore.getChats() != null && !messageStore.getChats().isEmpty()) {
                pendingMessages.clear();
                pendingMessages.putAll(messageStore.getChats());
            }
        }
    }

    private void showNotifications(Context context) {
        // Nothing is posted or cancelled when no conversations are pending.
        if (!pendingMessages.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                postGroupedNotifications(context);
            } else {
                postSummaryNotification(context);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void postGroupedNotifications(Context context) {

        // One group key per app package ties the per-chat notifications to the summary posted
        // below.
        String groupKey = context.getPackageName() + "NORREREX_PUSH_NOTIFICATION";

        // Starts from an empty map so chats removed since the last redraw are not posted again.
        postedNotifications.clear();

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // Running total of lines across all chats; it feeds the summary text and offsets each
        // chat's request code by the lines counted before it, e.g. chat A with 2 lines then chat B
        // gives B an offset of 2.
        int totalMessages = 0;

        if (!pendingMessages.isEmpty()) {
            for (Map.Entry<String, PushNotificationMessageModel> entry : pendingMessages.entrySet()) {
                Intent intent;
                // While the recent-chat screen is visible, taps always open
                // NorrerexMainActivity; otherwise the configured class, falling back to it if
                // the class is not found.
                if (NorrerexMainActivity.IS_RECENT_CHAT_VISIBLE) {
                    intent = new Intent(context, NorrerexMainActivity.class);
                } else {
                    try {
                        intent = new Intent(context, Class.forName(activityClassName));
                    } catch (ClassNotFoundException | NullPointerException e) {
                        intent = new Intent(context, NorrerexMainActivity.class);
                        e.printStackTrace();
                    }
                }
                intent.putExtra("is_redirected_from_push_notification", true);
                intent.putExtra("chatId", entry.getKey());

                PushNotificationMessageModel notificationMessageModel = entry.getValue();
                intent.putExtra("isGroup", notificationMessageModel.isGroupChat());
                // In this path every chat intent targets a single conversation, unlike the
                // combined pre-N notification.
                intent.putExtra("isSingleChat", true);
                intent.putExtra("chat_room_title", notificationMessageModel.getTitle());
                intent.putExtra("chat_room_profile", notificationMessageModel.getProfileIcon());
                intent.putExtra("isMessenger", true);

                // With the recent-chat screen showing, the existing activity is brought forward
                // instead of launched again; otherwise the task is cleared.
                if (NorrerexMainActivity.IS_RECENT_CHAT_VISIBLE) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }

                // The request code comes from the clock plus the running message count because
                // PendingIntent matching ignores extras; a shared code would make every chat reuse
                // one intent.
                PendingIntent piCurrentChat = PendingIntent.getActivity(context, (int) System.currentTimeMillis() + totalMessages,
                        intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);


                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

                // Ends as the chat's newest line, shown as the collapsed text, while the inbox
                // style lists every line.
                String lastMessage = "";
                for (String m : notificationMessageModel.getLines()) {
                    lastMessage = m;
                    totalMessages++;
                    inboxStyle.addLine(lastMessage);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                        "norrerex_io_channel_262");

                // Channels exist only from Android O; re-creating an existing channel id updates
                // its name, so once the summary below registers it the channel carries the app
                // name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Create the NotificationChannel
                    builder.setChannelId("norrerex_io_channel_262");
                    NotificationChannel notificationChannel = new NotificationChannel(
                            "norrerex_io_channel_262", notificationMessageModel.getTitle(), NotificationManager.IMPORTANCE_HIGH);
                    // Register the channel with the system.
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }

                Notification notification = builder
                        .setSmallIcon(smallIconRes)
                        .setContentTitle(notificationMessageModel.getTitle())
                        .setContentText(lastMessage)
                        .setGroup(groupKey)
                        .setStyle(inboxStyle)
                        .setColor(ContextCompat.getColor(context, R.color.themeButtonColor))
                        .setContentIntent(piCurrentChat).build();

                // Posting is deferred until every chat is built and the summary exists.
                postedNotifications.put(entry.getKey(), notification);
            }
        }

        // The summary tap opens NorrerexMainActivity without any chat extras, under request code
        // 0.
        Intent intent = new Intent(context, NorrerexMainActivity.class);
        if (NorrerexMainActivity.IS_RECENT_CHAT_VISIBLE) {
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("is_redirected_from_push_notification", true);

        PendingIntent requestIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.InboxStyle summaryStyle = new NotificationCompat.InboxStyle();
        String summaryText = buildSummaryText(context, totalMessages);
        summaryStyle.setSummaryText(summaryText);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "norrerex_io_channel_262");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            builder.setChannelId("norrerex_io_channel_262");
            NotificationChannel notificationChannel = new NotificationChannel(
                    "norrerex_io_channel_262", appName, NotificationManager.IMPORTANCE_HIGH);
            // Register the channel with the system.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        Notification summary = builder
                .setContentTitle(appName)
                .setSmallIcon(smallIconRes)
                .setStyle(summaryStyle)
                .setGroup(groupKey)
                .setContentText(summaryText)
                .setGroupSummary(true)
                .setColor(ContextCompat.getColor(context, R.color.themeButtonColor))
                .setContentIntent(requestIntent)
                .build();

        if (!postedNotifications.isEmpty()) {
            // Ids run 1, 2, ... in map iteration order with 0 reserved for the summary; each id is
            // written back to its model so removeChat can cancel that chat's notification, and ids
            // are reassigned on every redraw.
            int id = 1;
            for (Map.Entry<String, Notification> entry : postedNotifications.entrySet()) {
                pendingMessages.get(entry.getKey()).setNotificationId(id);
                notificationManager.notify(id, entry.getValue());
                id++;
            }
            // The summary is posted after its children.
            notificationManager.notify(0, summary);
        } else {
            // Reached only when pendingMessages was empty, which showNotifications already screens
            // out.
            cancelAll();
        }
    }

    @SuppressWarnings("deprecation")
    private void postSummaryNotification(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // Before Android N all chats share one inbox notification under id 0, each line prefixed
        // with its chat title.
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        String chatId = null;
        String title = null;
        String profile = null;
        boolean isGroupChat = false;

        int totalMessages = 0;

        if (!pendingMessages.isEmpty()) {
            for (Map.Entry<String, PushNotificationMessageModel> entry : pendingMessages.entrySet()) {
                PushNotificationMessageModel notificationMessageModel = entry.getValue();
                // Overwritten on each iteration, so the tap extras describe whichever chat the map
                // yields last.
                chatId = entry.getKey();
                title = notificationMessageModel.getTitle();
                profile = notificationMessageModel.getProfileIcon();
                isGroupChat = notificationMessageModel.isGroupChat();
                for (String m : notificationMessageModel.getLines()) {
                    totalMessages++;
                    inboxStyle.addLine(notificationMessageModel.getTitle() + ": " + m);
                }
            }
        }

        String summaryText = buildSummaryText(context, totalMessages);
        Logcat.d(PushNotificationManager.class, "SummaryText: " + summaryText);
        inboxStyle.setSummaryText(summaryText);

        Intent intent;
        if (NorrerexMainActivity.IS_RECENT_CHAT_VISIBLE) {
            intent = new Intent(context, NorrerexMainActivity.class);
        } else {
            try {
                intent = new Intent(context, Class.forName(activityClassName));
            } catch (ClassNotFoundException e) {
                intent = new Intent(context, NorrerexMainActivity.class);
                e.printStackTrace();
            }
        }
        intent.putExtra("chatId", chatId);
        intent.putExtra("isGroup", isGroupChat);
        // The receiver is told the tap targets one conversation only when exactly one chat is
        // pending.
        intent.putExtra("isSingleChat", pendingMessages.size() == 1);
        intent.putExtra("chat_room_title", title);
        intent.putExtra("chat_room_profile", profile);
        intent.putExtra("is_redirected_from_push_notification", true);
        intent.putExtra("isMessenger", true);
        intent.putExtra("package_name", context.getPackageName());

        if (NorrerexMainActivity.IS_RECENT_CHAT_VISIBLE) {
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means an existing matching PendingIntent gets
        // its extras replaced by these newest ones.
        PendingIntent requestIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "channel_id_123")
                .setWhen(System.currentTimeMillis())
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setContentTitle(appName)
                .setContentText(summaryText)
                .setColor(ContextCompat.getColor(context, R.color.themeButtonColor))
                .setSmallIcon(smallIconRes)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setContentIntent(requestIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setStyle(inboxStyle);

        Notification notification = builder.build();

        // Id 0 replaces the previous combined notification each time.
        notificationManager.notify(0, notification);
    }

    /**
     * Wraps the live static map itself rather than a copy, then hands it to PreferenceStore.
     */
    private void saveMessages(Context context) {
        PushMessageStore messageStore = new PushMessageStore();
        messageStore.setChats(pendingMessages);
        PreferenceStore.savePushNotification(context, messageStore);
    }

    /**
     * Drops the shown notifications, the in-memory map and the persisted copy, so a later
     * restoreMessages finds nothing to reload.
     */
    public void clearNotifications(Context context) {
        cancelAll();
        pendingMessages.clear();
        PreferenceStore.clearPushNotification(context);
    }

    /*
     * =======================================================
     * ==================== Handle Push Notification ====================
     * =======================================================
     */

    public void processPushNotification(Context context, RemoteMessage message) {
        Map<String, String> data = message.getData();

        String log = String.valueOf(data);
        Logcat.d(PushNotificationManager.class,
                "processPushNotification, " + "data: " + log);


        // Only data messages of this type are handled; any other message is logged and ignored.
        if (data.containsKey("messageType") && (data.get("messageType").equals("primemessenger"))) {
            String conversationId = data.containsKey("conversationId") ? data.get("conversationId") : null;
            this.conversationId = conversationId;
            boolean isGroup = data.containsKey("isGroup") && (data.get("isGroup").equals("true"));
            this.isGroup = isGroup;

            String title;
            String icon;
            String message_body;

            title = data.containsKey("title") ? data.get("title") : null;
            message_body = data.containsKey("body") ? data.get("body") : null;
            icon = data.containsKey("icon") ? data.get("icon") : null;

            // Check if message contains a notification payload.
            RemoteMessage.Notification notification = message.getNotification();
            // A notification payload takes precedence over the data fields, replacing all three
            // even where its values are null.
            if (notification != null) {
                title = notification.getTitle();
                message_body = notification.getBody();
                icon = notification.getIcon();
            }

            CacheManager cacheManager = NorrerexUtils.getInstance().getCacheManagerInstance();
            String currentUserId = Norrerex.getInstance().getCurrentUserId();
            Logcat.d(PushNotificationManager.class, "getCurrentUserId(): " + currentUserId);
            // Reads the chat id cached for the signed-in user; a message for that chat is not
            // shown.
            Result result = cacheManager
                    .get("current_chat_room_id" + Norrerex.getInstance().getCurrentUserId(),
                            String.class);

            String currentChatId = "";

            if (result != null && result.getCachedObject() != null) {
                currentChatId = (String) result.getCachedObject();
            }

            // Messages without a conversation id, or for the chat already open, are dropped;
            // otherwise persisted messages are reloaded first so the new line is appended to them.
            if (this.conversationId != null && (!this.conversationId.isEmpty()) && (!this.conversationId.equals(currentChatId))) {
                restoreMessages(context);
                addMessage(context, message_body, title, icon);
            }
        }
    }

    /**
     * Does nothing for a chat that is not pending.
     */
    public void removeChat(Context context, String chatId) {
        if (pendingMessages.containsKey(chatId)) {
            if (postedNotifications.containsKey(chatId)) {
                cancel(pendingMessages.get(chatId).getNotificationId());
            }
            pendingMessages.remove(chatId);
            saveMessages(context);
            // Everything is cancelled and redrawn so remaining chats are renumbered and the
            // summary count updates; if none remain, showNotifications posts nothing and the tray
            // stays empty.
            cancelAll();
            showNotifications(context);
        }
    }
}
