package com.norrerex.apisdk.model;

import android.content.Context;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.network.response.GenericResponse;
import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A chat message. The same class also stands for the rows of the message list that are not
 * messages: the progress row at index 0, the unread marker and the typing indicator. Two messages
 * are equal when their ids are, so a Message built from an id alone finds the full one with
 * indexOf.
 * <p>type is "normal", "reply" (it quotes parentMessage) or "admin" (a group or call event, see
 * the first attachment's adminMessageType). status is "pending" while a message is being sent,
 * "failed" when sending failed and "success" once the server has it.</p>
 */
public class Message implements Parcelable, GenericResponse {

    @SerializedName("id")
    public String id;

    @SerializedName("conversationId")
    public String conversationId;

    /**
     * HTML-escaped text; each mention stands as "%s", filled from mentionedUsers in order. Null
     * for media messages.
     */
    @SerializedName("body")
    public String body;

    @SerializedName("type")
    public String type = "normal";

    @SerializedName("status")
    public String status;

    @SerializedName("ownerId")
    public String ownerId;

    @SerializedName("owner")
    public User owner;

    /**
     * ISO time, yyyy-MM-dd'T'HH:mm:ss.SSSZ, where a trailing "Z" stands for +0000.
     */
    @SerializedName("createdAt")
    public String createdAt;

    /**
     * The time the message was given on this device when it was sent; a message from the server
     * keeps it in place of the server's time.
     */
    @SerializedName("tempCreatedAt")
    public String tempCreatedAt;

    @SerializedName("attachments")
    public List<Attachment> attachments = new ArrayList<>();

    /**
     * The quoted message of a reply.
     */
    @SerializedName("parentMessage")
    public Message parentMessage;

    @SerializedName("mentionedUsers")
    public List<MentionedUser> mentionedUsers;

    /**
     * Recipient user id to delivery state: 1 sent (not yet read by that user), 2 delivered, 3 read.
     */
    @SerializedName("recipientsMap")
    public Map<String, Integer> recipientsMap;

    @SerializedName("deleted")
    public Boolean deleted = Boolean.FALSE;

    /**
     * Kind of event the message is: 1 to 3 are shown in chats, higher values are not.
     */
    @SerializedName("contentType")
    public int contentType;

    /**
     * Set by the server on a send reply whose message the realtime channel delivers as well.
     */
    @SerializedName("instantMsg")
    public boolean instantMsg;

    /**
     * Set on the reply to a message that was sent again after failing.
     */
    @SerializedName("retry")
    public boolean retry;

    /**
     * The tick shown on the current user's messages: 0 sending, 1 sent, 2 delivered, 3 read by
     * all. Placeholder rows hold -1, which keeps them out of a selection.
     */
    @SerializedName("messageSendStatus")
    public int messageSendStatus;

    @SerializedName("messageSendingFailed")
    public boolean messageSendingFailed;

    @SerializedName("showProgressBar")
    public boolean showProgressBar;

    @SerializedName("typingMessage")
    public boolean typingMessage;

    @SerializedName("unreadMessage")
    public boolean unreadMessage;

    @SerializedName("typingText")
    public String typingText;

    /**
     * The downloaded copy of the attachment on this device.
     */
    @SerializedName("savedFile")
    public String savedFile;

    /**
     * In a group, the members a message of the current user went to: user id to display name.
     */
    @SerializedName("msgRecipients")
    public Map<String, String> msgRecipients;

    /**
     * Only set on the Message that wraps a whole conversation's messages for the cache.
     */
    @SerializedName("messageList")
    public List<Message> messageList;

    // Playback and download state of the row; never stored.
    public transient boolean downloading;
    public transient int downloadProgress;
    public transient boolean musicLoaded;
    public transient boolean songPlaying;
    public transient boolean gifAnimationShowing;

    public Message() {
    }

    /**
     * The row at index 0 of the message list, showing the load-more spinner when set.
     */
    public Message(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
    }

    public Message(String id) {
        this.id = id;
    }

    /**
     * Wraps a conversation's messages so the cache can store them as one Message.
     */
    public Message(List<Message> messageList) {
        this.messageList = messageList;
    }

    /**
     * The local copy of a message the current user is sending, shown until the server's copy
     * replaces it.
     *
     * @param type          text, image, video, audio, gif, sticker or location
     * @param url           the local file of image, video and audio; the image of gif and sticker
     * @param quoted        the message replied to, or null
     * @param taggedMembers the mentions, [{userId, wordCount, order}], or null
     * @param members       the conversation's members, for the owner and the mentioned users
     */
    public Message(String id, String createdAt, String type, String body, String url, Location location,
                   Message quoted, JSONArray taggedMembers, List<Member> members) {
        this.id = id;
        this.createdAt = createdAt;
        this.tempCreatedAt = createdAt;
        this.body = body;
        this.status = "pending";
        this.messageSendStatus = 0;
        this.ownerId = Norrerex.getInstance().getCurrentUserId();
        this.owner = findUser(members, ownerId);
        this.parentMessage = quoted;
        this.type = quoted != null ? "reply" : "normal";

        if (type != null && !type.equals("text")) {
            Attachment attachment = new Attachment(type);
            switch (type) {
                case "gif":
                case "sticker":
                    attachment.originalUrl = url;
                    break;
                case "location":
                    if (location != null) {
                        attachment.latitude = location.latitude;
                        attachment.longitude = location.longitude;
                        attachment.title = location.title;
                        attachment.address = location.description;
                    }
                    break;
                default:
                    attachment.filePath = url;
                    break;
            }
            attachments.add(attachment);
        }

        // Array index i holds the mention with order i + 1, which is also the order of the "%s"
        // marks in the body.
        if (taggedMembers != null && taggedMembers.length() > 0) {
            mentionedUsers = new ArrayList<>();
            for (int i = 0; i < taggedMembers.length(); i++) {
                JSONObject tag = taggedMembers.optJSONObject(i);
                if (tag == null) {
                    continue;
                }
                MentionedUser mentionedUser = new MentionedUser();
                mentionedUser.userId = tag.optString("userId");
                mentionedUser.wordCount = tag.optInt("wordCount");
                mentionedUser.order = tag.optInt("order");
                User user = findUser(members, mentionedUser.userId);
                mentionedUser.user = user != null ? user : new User(mentionedUser.userId);
                mentionedUsers.add(mentionedUser);
            }
        }
    }

    private static User findUser(List<Member> members, String userId) {
        if (members == null || userId == null) {
            return null;
        }
        for (Member member : members) {
            if (member != null && member.user != null && userId.equals(member.user.id)) {
                return member.user;
            }
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getBody() {
        return body;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public User getOwner() {
        return owner;
    }

    /**
     * The sender, as shown above the message.
     */
    public User getMessageOwnerModel() {
        return owner;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * The device time given when the message was sent, or the server's time for a message that
     * never had one.
     */
    public String getTempCreatedAt() {
        return tempCreatedAt != null ? tempCreatedAt : createdAt;
    }

    public void setTempCreatedAt(String tempCreatedAt) {
        this.tempCreatedAt = tempCreatedAt;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    private Attachment firstAttachment() {
        return attachments == null || attachments.isEmpty() ? null : attachments.get(0);
    }

    /**
     * The type of the first attachment; null for a text message.
     */
    public String getAttachmentType() {
        Attachment first = firstAttachment();
        return first == null ? null : first.type;
    }

    /**
     * Gives the message a first attachment of this type, which is what the list draws a row by.
     */
    public void setAttachmentType(String attachmentType) {
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        if (attachments.isEmpty()) {
            attachments.add(new Attachment(attachmentType));
        } else {
            attachments.get(0).type = attachmentType;
        }
    }

    /**
     * The image to show full screen: the first attachment's uploaded file.
     */
    public String getAttachmentImageUrl() {
        Attachment first = firstAttachment();
        return first == null ? null : first.fileUrl;
    }

    /**
     * The first attachment's size in bytes, as a decimal string.
     */
    public String getFileSize() {
        Attachment first = firstAttachment();
        return first == null ? null : first.fileSize;
    }

    public Message getParentMessage() {
        return parentMessage;
    }

    public String getParentId() {
        return parentMessage != null ? parentMessage.id : null;
    }

    public List<MentionedUser> getMentionedUsers() {
        return mentionedUsers;
    }

    public Map<String, Integer> getRecipientsMap() {
        return recipientsMap;
    }

    public void setMsgRecipients(Map<String, String> msgRecipients) {
        this.msgRecipients = msgRecipients;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Marks the message as deleted for everyone; the same flag getDeleted reads.
     */
    public void setMessageDeleted(boolean messageDeleted) {
        this.deleted = messageDeleted;
    }

    public int getContentType() {
        return contentType;
    }

    public boolean isInstantMsg() {
        return instantMsg;
    }

    public boolean isRetry() {
        return retry;
    }

    /**
     * Admin messages report group and call events rather than carry a user's words.
     */
    public boolean isMetaDataMessage() {
        return "admin".equalsIgnoreCase(type);
    }

    public int getMessageSendStatus() {
        return messageSendStatus;
    }

    public void setMessageSendStatus(int messageSendStatus) {
        this.messageSendStatus = messageSendStatus;
    }

    /**
     * Placeholder rows are given -1 here; it is the same value getMessageSendStatus reads.
     */
    public void setMessageStatus(int messageStatus) {
        this.messageSendStatus = messageStatus;
    }

    public boolean isMessageSendingFailed() {
        return messageSendingFailed;
    }

    public void setMessageSendingFailed(boolean messageSendingFailed) {
        this.messageSendingFailed = messageSendingFailed;
    }

    public boolean isShowProgressBar() {
        return showProgressBar;
    }

    public void setShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
    }

    public boolean isTypingMessage() {
        return typingMessage;
    }

    public void setTypingMessage(boolean typingMessage) {
        this.typingMessage = typingMessage;
    }

    public boolean isUnreadMessage() {
        return unreadMessage;
    }

    public void setUnreadMessage(boolean unreadMessage) {
        this.unreadMessage = unreadMessage;
    }

    public String getTypingText() {
        return typingText;
    }

    public void setTypingText(String typingText) {
        this.typingText = typingText;
    }

    public String getSavedFile() {
        return savedFile;
    }

    public void setSavedFile(String savedFile) {
        this.savedFile = savedFile;
    }

    /**
     * Points savedFile at this message's downloaded attachment. Downloads are saved as
     * "&lt;message id&gt;.jpg" in a folder inside the public Pictures folder named after the app;
     * savedFile is left as it is when no such file exists.
     */
    public void getFileFromLocalStorage() {
        Context context = Norrerex.getInstance().getContext();
        String applicationName = "Images";
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        if (label != null) {
            applicationName = label.toString();
        }
        File[] folders = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), applicationName).listFiles();
        if (folders == null) {
            return;
        }
        for (File folder : folders) {
            File file = new File(folder, id + ".jpg");
            if (folder.isDirectory() && file.exists()) {
                savedFile = file.getAbsolutePath();
                return;
            }
        }
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public boolean isMusicLoaded() {
        return musicLoaded;
    }

    public void setMusicLoaded(boolean musicLoaded) {
        this.musicLoaded = musicLoaded;
    }

    public boolean isSongPlaying() {
        return songPlaying;
    }

    public void setSongPlaying(boolean songPlaying) {
        this.songPlaying = songPlaying;
    }

    public boolean isGifAnimationShowing() {
        return gifAnimationShowing;
    }

    public void setGifAnimationShowing(boolean gifAnimationShowing) {
        this.gifAnimationShowing = gifAnimationShowing;
    }

    public List<Message> getMessageList() {
        return messageList;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A message without an id equals only itself.
        if (!(obj instanceof Message) || id == null) {
            return false;
        }
        return id.equals(((Message) obj).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public static final Creator<Message> CREATOR = new MessageCreator();

    /**
     * Reads must follow writeToParcel's order exactly. deleted goes through writeValue, which keeps
     * null; the maps through writeMap, which keeps a null map as null.
     */
    @SuppressWarnings("unchecked")
    public Message(Parcel in) {
        this.id = in.readString();
        this.conversationId = in.readString();
        this.body = in.readString();
        this.type = in.readString();
        this.status = in.readString();
        this.ownerId = in.readString();
        this.owner = in.readParcelable(User.class.getClassLoader());
        this.createdAt = in.readString();
        this.tempCreatedAt = in.readString();
        this.attachments = in.createTypedArrayList(Attachment.CREATOR);
        this.parentMessage = in.readParcelable(Message.class.getClassLoader());
        this.mentionedUsers = in.createTypedArrayList(MentionedUser.CREATOR);
        this.recipientsMap = in.readHashMap(Integer.class.getClassLoader());
        this.deleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.contentType = in.readInt();
        this.instantMsg = in.readByte() != 0;
        this.retry = in.readByte() != 0;
        this.messageSendStatus = in.readInt();
        this.messageSendingFailed = in.readByte() != 0;
        this.showProgressBar = in.readByte() != 0;
        this.typingMessage = in.readByte() != 0;
        this.unreadMessage = in.readByte() != 0;
        this.typingText = in.readString();
        this.savedFile = in.readString();
        this.msgRecipients = in.readHashMap(String.class.getClassLoader());
        this.messageList = in.createTypedArrayList(CREATOR);
        this.downloading = in.readByte() != 0;
        this.downloadProgress = in.readInt();
        this.musicLoaded = in.readByte() != 0;
        this.songPlaying = in.readByte() != 0;
        this.gifAnimationShowing = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.conversationId);
        dest.writeString(this.body);
        dest.writeString(this.type);
        dest.writeString(this.status);
        dest.writeString(this.ownerId);
        dest.writeParcelable(this.owner, flags);
        dest.writeString(this.createdAt);
        dest.writeString(this.tempCreatedAt);
        dest.writeTypedList(this.attachments);
        dest.writeParcelable(this.parentMessage, flags);
        dest.writeTypedList(this.mentionedUsers);
        dest.writeMap(this.recipientsMap);
        dest.writeValue(this.deleted);
        dest.writeInt(this.contentType);
        dest.writeByte((byte) (this.instantMsg ? 1 : 0));
        dest.writeByte((byte) (this.retry ? 1 : 0));
        dest.writeInt(this.messageSendStatus);
        dest.writeByte((byte) (this.messageSendingFailed ? 1 : 0));
        dest.writeByte((byte) (this.showProgressBar ? 1 : 0));
        dest.writeByte((byte) (this.typingMessage ? 1 : 0));
        dest.writeByte((byte) (this.unreadMessage ? 1 : 0));
        dest.writeString(this.typingText);
        dest.writeString(this.savedFile);
        dest.writeMap(this.msgRecipients);
        dest.writeTypedList(this.messageList);
        dest.writeByte((byte) (this.downloading ? 1 : 0));
        dest.writeInt(this.downloadProgress);
        dest.writeByte((byte) (this.musicLoaded ? 1 : 0));
        dest.writeByte((byte) (this.songPlaying ? 1 : 0));
        dest.writeByte((byte) (this.gifAnimationShowing ? 1 : 0));
    }
}
