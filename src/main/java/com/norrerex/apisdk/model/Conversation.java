package com.norrerex.apisdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.network.response.GenericResponse;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A one-to-one or group chat, as the current user sees it. Two conversations are equal when their
 * ids are, so a Conversation built from an id alone finds the full one with indexOf.
 * <p>After Gson builds one, postProcessV3 derives the fields the server does not send: the members
 * by user id, the other party of a one-to-one chat, the final title and the typing text.</p>
 */
public class Conversation implements Parcelable, GenericResponse {

    @SerializedName("conversationId")
    public String conversationId;

    @SerializedName("title")
    public String title;

    @SerializedName("profileImage")
    public String profileImage;

    /**
     * Background colour of the initials placeholder; 0 means none chosen yet.
     */
    @SerializedName("profileColor")
    public int profileColor;

    @SerializedName("type")
    public String type;

    @SerializedName("groupChat")
    public boolean groupChat;

    @SerializedName("memberCount")
    public int memberCount;

    @SerializedName("membersList")
    public List<Member> membersList = new ArrayList<>();

    /**
     * The last message.
     */
    @SerializedName("message")
    public Message message;

    @SerializedName("unreadMessageCount")
    public Integer unreadMessageCount = 0;

    /**
     * Member user id to the last message that member read.
     */
    @SerializedName("lastReadAt")
    public HashMap<String, String> lastReadAt = new HashMap<>();

    /**
     * ISO times, yyyy-MM-dd'T'HH:mm:ss.SSSZ, where a trailing "Z" stands for +0000.
     */
    @SerializedName("createdAt")
    public String createdAt;

    @SerializedName("updatedAt")
    public String updatedAt;

    /**
     * The user who created the group.
     */
    @SerializedName("chatOwnerId")
    public String chatOwnerId;

    /**
     * False once the current user has left the group or the chat is blocked.
     */
    @SerializedName("active")
    public boolean active = true;

    @SerializedName("mute")
    public boolean mute;

    @SerializedName("deleted")
    public boolean deleted;

    /**
     * The other user of a one-to-one chat has deleted their account.
     */
    @SerializedName("deletedUser")
    public boolean deletedUser;

    /**
     * The current user blocked the other user of a one-to-one chat.
     */
    @SerializedName("blockedByReceiver")
    public boolean blockedByReceiver;

    /**
     * The other user blocked the current user.
     */
    @SerializedName("blockedBySender")
    public boolean blockedBySender;

    @SerializedName("chatMuted")
    public boolean chatMuted;

    /**
     * The other user of a one-to-one chat. postProcessV3 takes it from the members; the server
     * sends it too, for a chat that no longer lists that user.
     */
    @SerializedName("user")
    public User user;

    @SerializedName("receiverUserModel")
    public User receiverUserModel;

    /**
     * Only set on the Conversation that wraps a whole conversation list for the cache.
     */
    @SerializedName("conversationList")
    public List<Conversation> conversationList;

    // Derived from the members; never stored.
    public transient Map<String, Member> membersListMap;
    public transient String finalTitle;
    public transient String typingText;

    public Conversation() {
    }

    public Conversation(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * Wraps a conversation list so the cache can store it as one Conversation.
     */
    public Conversation(List<Conversation> conversationList) {
        this.conversationList = conversationList;
    }

    /**
     * Runs after every parse. It keys the members by user id and, for a one-to-one chat, takes the
     * member who is not the current user as the other party. The final title is the group's title,
     * or the other user's name; a one-to-one chat without a title or picture of its own shows the
     * other user's.
     */
    public void postProcessV3() {
        membersListMap = buildMembersListMap();

        if (!groupChat) {
            String currentUserId = Norrerex.getInstance().getCurrentUserId();
            User other = null;
            User idOnly = null;
            if (membersList != null) {
                for (Member member : membersList) {
                    if (member != null && member.userId != null && !member.userId.equals(currentUserId)) {
                        other = member.user;
                        idOnly = new User(member.userId);
                        break;
                    }
                }
            }
            if (other == null) {
                other = user != null ? user : (receiverUserModel != null ? receiverUserModel : idOnly);
            }
            user = other;
            receiverUserModel = other;
        }

        if (!groupChat && user != null && user.displayName != null) {
            finalTitle = user.displayName;
        } else {
            finalTitle = title;
        }
        if (title == null || title.isEmpty()) {
            title = finalTitle;
        }
        if (!groupChat && (profileImage == null || profileImage.isEmpty()) && user != null) {
            profileImage = user.profileImageUrl;
        }

        fetchTypingText();
    }

    private Map<String, Member> buildMembersListMap() {
        Map<String, Member> map = new HashMap<>();
        if (membersList != null) {
            for (Member member : membersList) {
                if (member != null && member.userId != null) {
                    map.put(member.userId, member);
                }
            }
        }
        return map;
    }

    /**
     * Sets typingText from the members whose typing flag is on, the current user left out: "Ann is
     * typing...", "Ann, Bob are typing...", or empty when no one is.
     */
    public void fetchTypingText() {
        String currentUserId = Norrerex.getInstance().getCurrentUserId();
        List<String> names = new ArrayList<>();
        if (membersList != null) {
            for (Member member : membersList) {
                if (member != null && member.typing && member.user != null && member.user.displayName != null
                        && !currentUserId.equals(member.userId)) {
                    names.add(member.user.displayName.trim());
                }
            }
        }
        if (names.isEmpty()) {
            typingText = "";
        } else if (names.size() == 1) {
            typingText = names.get(0) + " is typing...";
        } else {
            typingText = TextUtils.join(", ", names) + " are typing...";
        }
    }

    /**
     * Sets the typing flag of the member with this user id, then refreshes the typing text.
     */
    public void checkForTyping(String userId, boolean typing) {
        if (membersList != null) {
            for (Member member : membersList) {
                if (member != null && userId != null && userId.equals(member.userId)) {
                    member.typing = typing;
                }
            }
        }
        fetchTypingText();
    }

    /**
     * Makes the member with this user id an admin, or no longer one.
     */
    public void checkForAdminUpdate(String userId, boolean isAdmin) {
        if (membersList != null) {
            for (Member member : membersList) {
                if (member != null && userId != null && userId.equals(member.userId)) {
                    member.admin = isAdmin;
                }
            }
        }
    }

    /**
     * The current user has read the conversation, so it has no new messages left.
     */
    public void updateNewMsgCount() {
        unreadMessageCount = 0;
    }

    /**
     * Sort time of the chat list: the last message's time, else the last update, else the
     * creation; 0 when none can be read.
     */
    public long getTimeStamp() {
        long time = 0;
        if (message != null) {
            time = toMillis(message.createdAt);
        }
        if (time == 0) {
            time = toMillis(updatedAt);
        }
        if (time == 0) {
            time = toMillis(createdAt);
        }
        return time;
    }

    private static long toMillis(String isoTime) {
        if (isoTime == null || isoTime.isEmpty()) {
            return 0;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
            Date date = format.parse(isoTime.replaceAll("Z$", "+0000"));
            return date != null ? date.getTime() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The name to show: the group's title, or the other user's name in a one-to-one chat.
     */
    public String getFinalTitle() {
        return finalTitle != null ? finalTitle : title;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public int getProfileColor() {
        return profileColor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isGroupChat() {
        return groupChat;
    }

    public void setGroupChat(boolean groupChat) {
        this.groupChat = groupChat;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public List<Member> getMembersList() {
        return membersList;
    }

    /**
     * Also re-keys the members by user id, so getMembersListMap follows the new list.
     */
    public void setMembersList(List<Member> membersList) {
        this.membersList = membersList;
        this.membersListMap = buildMembersListMap();
    }

    /**
     * Members by user id. Built from the members list when not set yet.
     */
    public Map<String, Member> getMembersListMap() {
        if (membersListMap == null) {
            membersListMap = buildMembersListMap();
        }
        return membersListMap;
    }

    public void setMembersListMap(Map<String, Member> membersListMap) {
        this.membersListMap = membersListMap;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public Integer getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(Integer unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public HashMap<String, String> getLastReadAt() {
        return lastReadAt;
    }

    public void setLastReadAt(HashMap<String, String> lastReadAt) {
        this.lastReadAt = lastReadAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getChatOwnerId() {
        return chatOwnerId;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The same flag as getActive.
     */
    public boolean isChatActive() {
        return active;
    }

    public void setChatActive(boolean chatActive) {
        this.active = chatActive;
    }

    public void setChatMuted(boolean chatMuted) {
        this.chatMuted = chatMuted;
    }

    public boolean getMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public boolean isDeletedUser() {
        return deletedUser;
    }

    public boolean isBlockedByReceiver() {
        return blockedByReceiver;
    }

    public void setBlockedByReceiver(boolean blockedByReceiver) {
        this.blockedByReceiver = blockedByReceiver;
    }

    public boolean isBlockedBySender() {
        return blockedBySender;
    }

    public void setBlockedBySender(boolean blockedBySender) {
        this.blockedBySender = blockedBySender;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getReceiverUserModel() {
        return receiverUserModel;
    }

    public void setReceiverUserModel(User receiverUserModel) {
        this.receiverUserModel = receiverUserModel;
    }

    public String getTypingText() {
        return typingText;
    }

    public List<Conversation> getConversationList() {
        return conversationList;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A conversation without an id equals only itself.
        if (!(obj instanceof Conversation) || conversationId == null) {
            return false;
        }
        return conversationId.equals(((Conversation) obj).conversationId);
    }

    @Override
    public int hashCode() {
        return conversationId == null ? 0 : conversationId.hashCode();
    }

    public static final Creator<Conversation> CREATOR = new ConversationCreator();

    /**
     * Reads must follow writeToParcel's order exactly. The members map is not written; it is
     * rebuilt from the members list.
     */
    @SuppressWarnings("unchecked")
    public Conversation(Parcel in) {
        this.conversationId = in.readString();
        this.title = in.readString();
        this.profileImage = in.readString();
        this.profileColor = in.readInt();
        this.type = in.readString();
        this.groupChat = in.readByte() != 0;
        this.memberCount = in.readInt();
        this.membersList = in.createTypedArrayList(Member.CREATOR);
        this.message = in.readParcelable(Message.class.getClassLoader());
        this.unreadMessageCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lastReadAt = in.readHashMap(String.class.getClassLoader());
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.chatOwnerId = in.readString();
        this.active = in.readByte() != 0;
        this.mute = in.readByte() != 0;
        this.deleted = in.readByte() != 0;
        this.deletedUser = in.readByte() != 0;
        this.blockedByReceiver = in.readByte() != 0;
        this.blockedBySender = in.readByte() != 0;
        this.chatMuted = in.readByte() != 0;
        this.user = in.readParcelable(User.class.getClassLoader());
        this.receiverUserModel = in.readParcelable(User.class.getClassLoader());
        this.conversationList = in.createTypedArrayList(CREATOR);
        this.finalTitle = in.readString();
        this.typingText = in.readString();
        this.membersListMap = buildMembersListMap();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.conversationId);
        dest.writeString(this.title);
        dest.writeString(this.profileImage);
        dest.writeInt(this.profileColor);
        dest.writeString(this.type);
        dest.writeByte((byte) (this.groupChat ? 1 : 0));
        dest.writeInt(this.memberCount);
        dest.writeTypedList(this.membersList);
        dest.writeParcelable(this.message, flags);
        dest.writeValue(this.unreadMessageCount);
        dest.writeMap(this.lastReadAt);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
        dest.writeString(this.chatOwnerId);
        dest.writeByte((byte) (this.active ? 1 : 0));
        dest.writeByte((byte) (this.mute ? 1 : 0));
        dest.writeByte((byte) (this.deleted ? 1 : 0));
        dest.writeByte((byte) (this.deletedUser ? 1 : 0));
        dest.writeByte((byte) (this.blockedByReceiver ? 1 : 0));
        dest.writeByte((byte) (this.blockedBySender ? 1 : 0));
        dest.writeByte((byte) (this.chatMuted ? 1 : 0));
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.receiverUserModel, flags);
        dest.writeTypedList(this.conversationList);
        dest.writeString(this.finalTitle);
        dest.writeString(this.typingText);
    }
}
