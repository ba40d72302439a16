/*
 * Builds the UI settings object that NorrerexUI reads when it starts. The nested Builder fills
 * every field with a default, lets callers override any of them through chained setters, and build
 * passes the current values to the constructor in one positional call. Flags and numeric limits
 * are stored as given. Colours and block sizes are resolved through Norrerex's context, so the
 * order is: initialize Norrerex, create the Builder, apply setters, call build, then hand the
 * result to NorrerexUI.
 */
package com.norrerex.uisdk;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

import com.norrerex.apisdk.Norrerex;

/**
 * Plain value holder. NorrerexUI copies every field once in its constructor, so changes made
 * after initialize do not reach the UI.
 */
public class NorrerexUIConfig {

    /**
     * Fifteen flags, in the same order as the constructor's first fifteen parameters and the
     * Builder's arguments to it.
     */
    public boolean enableCall, enableForward, enableQuoteMessage, enableSearch, enableUserLastSeen,
            enableUserOnlineIndicator, enableVoiceRecorder, enableMessageAttachment,
            enableRecentChatOptions, showUnreadMsgCountInRecentChat, showDateHeader,
            showTypingIndicator, showMessageStatus, showOnlineUsers, showGroupMembersCountInHeader;
    /**
     * Fourteen ints that follow the flags in the constructor. No range checks are made anywhere in
     * this class, so zero or negative values pass straight through to NorrerexUI.
     */
    public int maxImageFileSize, maxAudioFileSize, maxVideoFileSize, typingIndicationTimeMS, sentMessageBgColor,
            receivedMessageBgColor, sentMessageTextColor, receivedMessageTextColor, messageTextSize,
            stickerBlockSize, gifBlockSize, locationBlockSize, imageBlockSize, videoBlockSize;

    /**
     * Takes 29 positional arguments, fifteen booleans then fourteen ints. Neighbouring parameters
     * often share a type, so swapping two of them still compiles and silently changes behaviour.
     * Any reordering here must be matched in Builder.build and in the field copy in NorrerexUI.
     */
    public NorrerexUIConfig(boolean enableCall, boolean enableForward, boolean enableQuoteMessage,
                               boolean enableSearch, boolean enableUserLastSeen, boolean enableUserOnlineIndicator,
                               boolean enableVoiceRecorder, boolean enableMessageAttachment,
                               boolean enableRecentChatOptions, boolean showUnreadMsgCountInRecentChat,
                               boolean showDateHeader, boolean showTypingIndicator, boolean showMessageStatus,
                               boolean showOnlineUsers, boolean showGroupMembersCountInHeader,
                               int maxImageFileSize, int maxAudioFileSize, int maxVideoFileSize, int typingIndicationTimeMS,
                               int sentMessageBgColor, int receivedMessageBgColor, int sentMessageTextColor,
                               int receivedMessageTextColor, int messageTextSize, int stickerBlockSize,
                               int gifBlockSize, int locationBlockSize, int imageBlockSize, int videoBlockSize) {
        this.enableCall = enableCall;
        this.enableForward = enableForward;
        this.enableQuoteMessage = enableQuoteMessage;
        this.enableSearch = enableSearch;
        this.enableUserLastSeen = enableUserLastSeen;
        this.enableUserOnlineIndicator = enableUserOnlineIndicator;
        this.enableVoiceRecorder = enableVoiceRecorder;
        this.enableMessageAttachment = enableMessageAttachment;
        this.enableRecentChatOptions = enableRecentChatOptions;
        this.showUnreadMsgCountInRecentChat = showUnreadMsgCountInRecentChat;
        this.showDateHeader = showDateHeader;
        this.showTypingIndicator = showTypingIndicator;
        this.showMessageStatus = showMessageStatus;
        this.showOnlineUsers = showOnlineUsers;
        this.showGroupMembersCountInHeader = showGroupMembersCountInHeader;
        this.maxImageFileSize = maxImageFileSize;
        this.maxAudioFileSize = maxAudioFileSize;
        this.maxVideoFileSize = maxVideoFileSize;
        this.typingIndicationTimeMS = typingIndicationTimeMS;
        this.sentMessageBgColor = sentMessageBgColor;
        this.receivedMessageBgColor = receivedMessageBgColor;
        this.sentMessageTextColor = sentMessageTextColor;
        this.receivedMessageTextColor = receivedMessageTextColor;
        this.messageTextSize = messageTextSize;
        this.stickerBlockSize = stickerBlockSize;
        this.gifBlockSize = gifBlockSize;
        this.locationBlockSize = locationBlockSize;
        this.imageBlockSize = imageBlockSize;
        this.videoBlockSize = videoBlockSize;
    }

    /**
     * Holds mutable defaults. Each setter returns the same Builder so calls can be chained.
     * Nothing is frozen until build, and the Builder can be reused after it.
     */
    public static class Builder {
        /**
         * Every feature and display flag defaults to on, so a default Builder enables everything,
         * calls included. Calls still depend on the checks in NorrerexUI.
         */
        public volatile boolean enableCall = true, enableForward = true, enableQuoteMessage = true, enableSearch = true,
                enableUserLastSeen = true, enableUserOnlineIndicator = true, enableVoiceRecorder = true,
                enableMessageAttachment = true, enableRecentChatOptions = true, showUnreadMsgCountInRecentChat = true,
                showDateHeader = true, showTypingIndicator = true, showMessageStatus = true, showOnlineUsers = true,
                showGroupMembersCountInHeader = true;
        /**
         * Only the first four ints have literal defaults. The remaining ten are zero until the
         * Builder constructor resolves them from resources.
         */
        public volatile int maxImageFileSize = 5, maxAudioFileSize = 25, maxVideoFileSize = 25, typingIndicationTimeMS = 3000,
                sentMessageBgColor, receivedMessageBgColor, sentMessageTextColor, receivedMessageTextColor,
                messageTextSize, stickerBlockSize, gifBlockSize, locationBlockSize, imageBlockSize, videoBlockSize;

        /**
         * Norrerex must be initialized before a Builder is created, because its context is
         * needed to resolve the default colours and sizes. They are resolved once, against that
         * context's resources at this moment.
         */
        public Builder() {
            // The Builder keeps only the resolved numbers, not this context.
            Context context = Norrerex.getInstance().getContext();
            // Colours are resolved to ARGB ints here, which is the same form the colour setters
            // expect.
            sentMessageBgColor = ContextCompat.getColor(context, R.color.themeButtonColor);
            receivedMessageBgColor = ContextCompat.getColor(context, R.color.pm_white);
            sentMessageTextColor = ContextCompat.getColor(context, R.color.pm_white);
            receivedMessageTextColor = ContextCompat.getColor(context, R.color.pm_title_color);
            // getDimensionPixelSize converts the dimension to whole pixels, rounding, and gives at
            // least one pixel for any non-zero size.
            messageTextSize = context.getResources().getDimensionPixelSize(R.dimen.pm_body_large_font_size);
            stickerBlockSize = context.getResources().getDimensionPixelSize(R.dimen.dimen_100dp);
            gifBlockSize = context.getResources().getDimensionPixelSize(R.dimen.conversation_gif_image_height);
            // The location block default reuses the GIF width resource, not a location-specific
            // one.
            locationBlockSize = context.getResources().getDimensionPixelSize(R.dimen.conversation_gif_image_width);
            imageBlockSize = context.getResources().getDimensionPixelSize(R.dimen.conversation_message_image_height);
            // Video uses the same resource as images, so by default the two blocks are the same
            // size.
            videoBlockSize = context.getResources().getDimensionPixelSize(R.dimen.conversation_message_image_height);
        }

        /**
         * Reads the Builder's fields at the moment of the call. Setters applied after build do not
         * affect a config that was already returned, and a second build produces a separate
         * object.
         */
        public NorrerexUIConfig build() {
            return new NorrerexUIConfig(this.enableCall, this.enableForward, this.enableQuoteMessage,
                    this.enableSearch, this.enableUserLastSeen, this.enableUserOnlineIndicator,
                    this.enableVoiceRecorder, this.enableMessageAttachment, this.enableRecentChatOptions,
                    this.showUnreadMsgCountInRecentChat, this.showDateHeader, this.showTypingIndicator,
                    this.showMessageStatus, this.showOnlineUsers, this.showGroupMembersCountInHeader,
                    this.maxImageFileSize, this.maxAudioFileSize, this.maxVideoFileSize, this.typingIndicationTimeMS,
                    this.sentMessageBgColor, this.receivedMessageBgColor, this.sentMessageTextColor,
                    this.receivedMessageTextColor, this.messageTextSize, this.stickerBlockSize,
                    this.gifBlockSize, this.locationBlockSize, this.imageBlockSize, this.videoBlockSize
            );
        }

        /**
         * The feature and display flag setters store the value unchanged. If a setter is called
         * twice, the last value wins.
         */
        public Builder enableCall(boolean enableCall) {
            this.enableCall = enableCall;
            return this;
        }

        public Builder enableForward(boolean enableForward) {
            this.enableForward = enableForward;
            return this;
        }

        /**
         * Turning this off affects only this flag. The file-size limits stay as they are.
         */
        public Builder enableMessageAttachment(boolean enableMessageAttachment) {
            this.enableMessageAttachment = enableMessageAttachment;
            return this;
        }

        public Builder enableQuoteMessage(boolean enableQuoteMessage) {
            this.enableQuoteMessage = enableQuoteMessage;
            return this;
        }

        /**
         * Like the other flags, this only reaches the UI if it is set before build and before
         * NorrerexUI is initialized.
         */
        public Builder enableRecentChatOptions(boolean enableRecentChatOptions) {
            this.enableRecentChatOptions = enableRecentChatOptions;
            return this;
        }

        public Builder enableSearch(boolean enableSearch) {
            this.enableSearch = enableSearch;
            return this;
        }

        public Builder enableUserLastSeen(boolean enableUserLastSeen) {
            this.enableUserLastSeen = enableUserLastSeen;
            return this;
        }

        public Builder enableUserOnlineIndicator(boolean enableUserOnlineIndicator) {
            this.enableUserOnlineIndicator = enableUserOnlineIndicator;
            return this;
        }

        public Builder enableVoiceRecorder(boolean enableVoiceRecorder) {
            this.enableVoiceRecorder = enableVoiceRecorder;
            return this;
        }

        /** The size of a dimension resource in pixels, which is what the screens read. */
        private static int pixels(@DimenRes int dimen) {
            // Reads Norrerex's context on every call, so the dimension setters need Norrerex
            // initialized just as the Builder constructor does. An id with no matching resource
            // makes getDimensionPixelSize throw Resources.NotFoundException.
            return Norrerex.getInstance().getContext().getResources().getDimensionPixelSize(dimen);
        }

        /**
         * Expects a dimension resource id, not a pixel count. The id is converted to pixels
         * immediately, so the stored field always holds pixels, matching the constructor defaults.
         */
        public Builder gifBlockSize(@DimenRes int gifBlockSize) {
            this.gifBlockSize = pixels(gifBlockSize);
            return this;
        }

        public Builder imageBlockSize(@DimenRes int imageBlockSize) {
            this.imageBlockSize = pixels(imageBlockSize);
            return this;
        }

        /**
         * Converted through pixels like the other block sizes. This replaces the default that
         * comes from the GIF width resource.
         */
        public Builder locationBlockSize(@DimenRes int locationBlockSize) {
            this.locationBlockSize = pixels(locationBlockSize);
            return this;
        }

        /**
         * The value is stored raw, with no conversion or limit, and is compared against whatever
         * units NorrerexUI's readers use.
         */
        public Builder maxAudioFileSize(int maxAudioFileSize) {
            this.maxAudioFileSize = maxAudioFileSize;
            return this;
        }

        /**
         * Overrides the default of 5. Like the other size limits, it has no lower bound.
         */
        public Builder maxImageFileSize(int maxImageFileSize) {
            this.maxImageFileSize = maxImageFileSize;
            return this;
        }

        public Builder maxVideoFileSize(int maxVideoFileSize) {
            this.maxVideoFileSize = maxVideoFileSize;
            return this;
        }

        /**
         * Takes a dimension resource id and stores its pixel size, so the text size held in the
         * config is in pixels.
         */
        public Builder messageTextSize(@DimenRes int messageTextSize) {
            this.messageTextSize = pixels(messageTextSize);
            return this;
        }

        /**
         * Takes an already resolved colour int, not a resource id. Pass the result of
         * ContextCompat.getColor rather than an R.color value, which would be taken as a raw
         * colour.
         */
        public Builder receivedMessageBgColor(@ColorInt int receivedMessageBgColor) {
            this.receivedMessageBgColor = receivedMessageBgColor;
            return this;
        }

        public Builder receivedMessageTextColor(@ColorInt int receivedMessageTextColor) {
            this.receivedMessageTextColor = receivedMessageTextColor;
            return this;
        }

        /**
         * Replaces the default taken from the theme button colour resource.
         */
        public Builder sentMessageBgColor(@ColorInt int sentMessageBgColor) {
            this.sentMessageBgColor = sentMessageBgColor;
            return this;
        }

        /**
         * Replaces the default taken from the white colour resource, the same default the received
         * background uses.
         */
        public Builder sentMessageTextColor(@ColorInt int sentMessageTextColor) {
            this.sentMessageTextColor = sentMessageTextColor;
            return this;
        }

        /**
         * The display flags below default to true, so each one only needs to be called to turn a
         * feature off.
         */
        public Builder showDateHeader(boolean showDateHeader) {
            this.showDateHeader = showDateHeader;
            return this;
        }

        public Builder showGroupMembersCountInHeader(boolean showGroupMembersCountInHeader) {
            this.showGroupMembersCountInHeader = showGroupMembersCountInHeader;
            return this;
        }

        public Builder showMessageStatus(boolean showMessageStatus) {
            this.showMessageStatus = showMessageStatus;
            return this;
        }

        public Builder showOnlineUsers(boolean showOnlineUsers) {
            this.showOnlineUsers = showOnlineUsers;
            return this;
        }

        public Builder showTypingIndicator(boolean showTypingIndicator) {
            this.showTypingIndicator = showTypingIndicator;
            return this;
        }

        public Builder showUnreadMsgCountInRecentChat(boolean showUnreadMsgCountInRecentChat) {
            this.showUnreadMsgCountInRecentChat = showUnreadMsgCountInRecentChat;
            return this;
        }

        /**
         * Converted to pixels at call time, so the value reflects the resources of the current
         * configuration, for example screen density.
         */
        public Builder stickerBlockSize(@DimenRes int stickerBlockSize) {
            this.stickerBlockSize = pixels(stickerBlockSize);
            return this;
        }

        /**
         * Setting this separates the video block from the image block, which share a resource by
         * default.
         */
        public Builder videoBlockSize(@DimenRes int videoBlockSize) {
            this.videoBlockSize = pixels(videoBlockSize);
            return this;
        }
    }
}
