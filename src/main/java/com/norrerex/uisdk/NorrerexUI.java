package com.norrerex.uisdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.utils.CoreFunctionsUtil;
import com.norrerex.apisdk.utils.Logcat;
import com.norrerex.uisdk.a.ActivityTracker;
import com.norrerex.uisdk.b.PushNotificationManager;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Process-wide holder of the UI settings. Values are copied from a NorrerexUIConfig once, at
 * construction, so editing that config object afterwards has no effect on a running instance.
 */
public class NorrerexUI {

    /**
     * The static field keeps the instance and everything it holds alive for the life of the
     * process, including the ActivityTracker built from a Context; the lint warning about that is
     * silenced here.
     */
    @SuppressLint("StaticFieldLeak")
    public static NorrerexUI instance;
    public PushNotificationManager pushNotificationManager;
    /**
     * videoVoiceCallEnabled starts false, and only initializeCallSdk sets it to true; nothing
     * shown sets it back. Volatile makes writes visible to readers on other threads.
     */
    public volatile boolean videoVoiceCallEnabled = false, enableCall, enableForward, enableQuoteMessage, enableSearch,
            enableUserLastSeen, enableUserOnlineIndicator, enableVoiceRecorder, enableMessageAttachment,
            enableRecentChatOptions, showUnreadMsgCountInRecentChat, showDateHeader,
            showTypingIndicator, showMessageStatus, showOnlineUsers, showGroupMembersCountInHeader;
    public volatile int maxImageFileSize, maxAudioFileSize, maxVideoFileSize, typingIndicationTimeMS, sentMessageBgColor,
            receivedMessageBgColor, sentMessageTextColor, receivedMessageTextColor, messageTextSize,
            stickerBlockSize, gifBlockSize, locationBlockSize, imageBlockSize, videoBlockSize;
    public ActivityTracker lifecycleTrackerManager;

    public NorrerexUI(NorrerexUIConfig config) {
        enableCall = config.enableCall;
        enableForward = config.enableForward;
        enableQuoteMessage = config.enableQuoteMessage;
        enableSearch = config.enableSearch;
        enableUserLastSeen = config.enableUserLastSeen;
        enableUserOnlineIndicator = config.enableUserOnlineIndicator;
        enableVoiceRecorder = config.enableVoiceRecorder;
        enableMessageAttachment = config.enableMessageAttachment;
        enableRecentChatOptions = config.enableRecentChatOptions;
        showUnreadMsgCountInRecentChat = config.showUnreadMsgCountInRecentChat;
        showDateHeader = config.showDateHeader;
        showTypingIndicator = config.showTypingIndicator;
        showMessageStatus = config.showMessageStatus;
        showOnlineUsers = config.showOnlineUsers;
        showGroupMembersCountInHeader = config.showGroupMembersCountInHeader;
        maxImageFileSize = config.maxImageFileSize;
        maxAudioFileSize = config.maxAudioFileSize;
        maxVideoFileSize = config.maxVideoFileSize;
        typingIndicationTimeMS = config.typingIndicationTimeMS;
        sentMessageBgColor = config.sentMessageBgColor;
        receivedMessageBgColor = config.receivedMessageBgColor;
        sentMessageTextColor = config.sentMessageTextColor;
        receivedMessageTextColor = config.receivedMessageTextColor;
        messageTextSize = config.messageTextSize;
        stickerBlockSize = config.stickerBlockSize;
        gifBlockSize = config.gifBlockSize;
        locationBlockSize = config.locationBlockSize;
        imageBlockSize = config.imageBlockSize;
        videoBlockSize = config.videoBlockSize;

        // Norrerex must already be initialized, because its context is read here and again by
        // initializeCallSdk.
        lifecycleTrackerManager = new ActivityTracker(Norrerex.getInstance().getContext());
        // This must stay after the field copies above, because initializeCallSdk reads enableCall;
        // moving it earlier would always see false.
        initializeCallSdk();
    }

    /**
     * Synchronized so that two concurrent first calls still build only one instance. Once an
     * instance exists, the config argument is ignored.
     */
    public synchronized static NorrerexUI getOrCreateInstance(NorrerexUIConfig config) {
        if(instance == null) {
            instance = new NorrerexUI(config);
        }

        return instance;
    }

    /**
     * The unlocked null check is only a shortcut; getOrCreateInstance checks again under the lock.
     * The default Builder needs Norrerex's context, so this fails if Norrerex is not set up
     * yet.
     */
    public static void ensureInitialized() {
        if (instance == null) {
            getOrCreateInstance(new NorrerexUIConfig.Builder().build());
        }
    }

    /**
     * Calls are enabled only when the call SDK is present, calls are enabled in the config
     * and the call app id is set in the manifest meta data.
     */
    private void initializeCallSdk() {
        Bundle connectBundle = new Bundle();
        // Looked up by name through reflection so the call module can be absent. A null result is
        // treated below as the call SDK being unavailable.
        Object object = GlobalFunctionsUtil.invokeMethod("com.norrerex.callsdk.utils.CallUtils",
                "initializeCallSDK", connectBundle);

        Logcat.d(NorrerexUI.class, "object: " + object);
        String appId = CoreFunctionsUtil.getMetaDataValue(Norrerex.getInstance().getContext(),
                "com.norrerex.call.AGORA_APP_ID");
        // All three must hold: calls enabled in config, a non-null result from the call SDK, and a
        // non-empty app id. An empty meta-data value counts the same as a missing one.
        if ((enableCall && object != null) && (appId != null) && !appId.isEmpty()) {
            videoVoiceCallEnabled = true;
        }

        Logcat.d(NorrerexUI.class, "isVideoVoiceCallEnabled: " + videoVoiceCallEnabled);
    }

    public static String getNorrerexUiNotInitializedMessage() {
        return "Must initialize Norrerex ui before using getInstance()";
    }

    /**
     * Creates an instance with default settings on first use. If this runs before
     * initialize(config), that config is then ignored.
     */
    public static NorrerexUI getInstance() {
        ensureInitialized();
        return instance;
    }

    /**
     * Has no effect if an instance already exists, including one created with defaults by
     * getInstance.
     */
    public static void initialize(NorrerexUIConfig config) {
        getOrCreateInstance(config);
    }

    /**
     * The one manager of the three notification paths, created on first use. Synchronized because
     * a push arrives on the messaging worker thread while the others run on the main thread.
     */
    private synchronized PushNotificationManager pushNotificationManager() {
        if (pushNotificationManager == null) {
            pushNotificationManager = new PushNotificationManager();
        }
        return pushNotificationManager;
    }

    /**
     * Clears the push notifications shown by Norrerex UI.
     */
    public void clearPushNotifications(Context context) {
        // Created lazily and then reused by later calls.
        pushNotificationManager().clearNotifications(context);
    }

    public int getGifBlockSize() {
        return gifBlockSize;
    }

    public int getImageBlockSize() {
        return imageBlockSize;
    }

    public ActivityTracker getLifecycleTrackerManager() {
        return lifecycleTrackerManager;
    }

    public int getLocationBlockSize() {
        return locationBlockSize;
    }

    public int getMaxAudioFileSize() {
        return maxAudioFileSize;
    }

    public int getMaxImageFileSize() {
        return maxImageFileSize;
    }

    public int getMaxVideoFileSize() {
        return maxVideoFileSize;
    }

    public int getMessageTextSize() {
        return messageTextSize;
    }

    public int getReceivedMessageBgColor() {
        return receivedMessageBgColor;
    }

    public int getReceivedMessageTextColor() {
        return receivedMessageTextColor;
    }

    public int getSentMessageBgColor() {
        return sentMessageBgColor;
    }

    public int getSentMessageTextColor() {
        return sentMessageTextColor;
    }

    public int getStickerBlockSize() {
        return stickerBlockSize;
    }

    public int getTypingIndicationTimeMS() {
        return typingIndicationTimeMS;
    }

    public int getVideoBlockSize() {
        return videoBlockSize;
    }

    public boolean isEnableForward() {
        return enableForward;
    }

    public boolean isEnableMessageAttachment() {
        return enableMessageAttachment;
    }

    public boolean isEnableQuoteMessage() {
        return enableQuoteMessage;
    }

    public boolean isEnableRecentChatOptions() {
        return enableRecentChatOptions;
    }

    public boolean isEnableSearch() {
        return enableSearch;
    }

    public boolean isEnableUserLastSeen() {
        return enableUserLastSeen;
    }

    public boolean isEnableUserOnlineIndicator() {
        return enableUserOnlineIndicator;
    }

    public boolean isEnableVoiceRecorder() {
        return enableVoiceRecorder;
    }

    public boolean isShowDateHeader() {
        return showDateHeader;
    }

    public boolean isShowGroupMembersCountInHeader() {
        return showGroupMembersCountInHeader;
    }

    public boolean isShowMessageStatus() {
        return showMessageStatus;
    }

    public boolean isShowOnlineUsers() {
        return showOnlineUsers;
    }

    public boolean isShowTypingIndicator() {
        return showTypingIndicator;
    }

    public boolean isShowUnreadMsgCountInRecentChat() {
        return showUnreadMsgCountInRecentChat;
    }

    public boolean isVideoVoiceCallEnabled() {
        return videoVoiceCallEnabled;
    }

    /**
     * Call this method on opening a conversation to clear the notifications for that chat
     */
    public void onConversationOpen(Context context, String conversationId) {
        updateNotificationOnChatOpen(context, conversationId);
    }

    /**
     * Call this method to pass push notifications received from any external notification service
     * to Norrerex UI. Pass only the call notifications received from any notification service.
     *
     * @param remoteMessage remoteMessage which is passed on {@link com.google.firebase.messaging.FirebaseMessagingService#onMessageReceived(RemoteMessage)}.
     */
    public void processNorrerexCallNotification(
            Context context, RemoteMessage remoteMessage) {
        // Only the RemoteMessage is passed on; the context argument is not forwarded.
        GlobalFunctionsUtil.handleCallNotification(remoteMessage);
    }

    /**
     * Call this method to pass push notifications received from any external notification service
     * to Norrerex UI. Norrerex UI will handle all push notifications related functionalities.
     * @param context Pass your activity context.
     * @param remoteMessage remoteMessage which is passed on {@link com.google.firebase.messaging.FirebaseMessagingService#onMessageReceived(RemoteMessage)}.
     */
    public void processPushNotification(Context context, RemoteMessage remoteMessage) {
        // Created lazily and reused, like the other notification paths, so the icon and app name
        // set by an earlier push stay for the notifications reposted after an ignored one.
        pushNotificationManager().processPushNotification(
                context, remoteMessage);
    }

    /**
     * Clears notifications for the chat which is opened
     */
    public void updateNotificationOnChatOpen(Context context, String conversationId) {
        // Same lazy creation as clearPushNotifications, so opening a chat before any push has
        // arrived still works.
        pushNotificationManager().removeChat(context, conversationId);
    }
}
