package com.norrerex.apisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrerex.apisdk.network.response.GenericResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user: a contact, a conversation member or the signed-in user. Two users are equal when their
 * ids are, so a User built from an id alone finds the full one with indexOf. Subclassed by the UI's
 * conversation participant, so it stays non-final with a public no-arg constructor.
 */
public class User implements Parcelable, GenericResponse {

    @SerializedName("id")
    public String id;

    @SerializedName("displayName")
    public String displayName;

    @SerializedName("profileImageUrl")
    public String profileImageUrl;

    @SerializedName("profileUrl")
    public String profileUrl;

    /**
     * Background colour of the initials placeholder; 0 means none chosen yet.
     */
    @SerializedName("profileColor")
    public int profileColor;

    /**
     * ISO time, yyyy-MM-dd'T'HH:mm:ss.SSSZ, where a trailing "Z" stands for +0000.
     */
    @SerializedName("lastSeen")
    public String lastSeen;

    @SerializedName("online")
    public boolean online;

    /**
     * Whether the user gets push notifications.
     */
    @SerializedName("notification")
    public boolean notification;

    /**
     * Whether others may see the user's online state.
     */
    @SerializedName("visibility")
    public boolean visibility;

    @SerializedName("friend")
    public boolean friend;

    /**
     * The current user blocked this user.
     */
    @SerializedName("blockedByReceiver")
    public boolean blockedByReceiver;

    /**
     * This user blocked the current user.
     */
    @SerializedName("blockedBySender")
    public boolean blockedBySender;

    /**
     * Admin of the group being shown.
     */
    @SerializedName("admin")
    public boolean admin;

    @SerializedName("deletedUser")
    public boolean deletedUser;

    /**
     * Picked in a contact list. Not stored with the user, so cached lists come back unselected.
     */
    public transient boolean contactSelected;

    /**
     * Video call settings handed to the call screen.
     */
    @SerializedName("configuration")
    public String configuration;

    @SerializedName("video_resolution_height")
    public Integer video_resolution_height;

    @SerializedName("video_resolution_width")
    public Integer video_resolution_width;

    /**
     * Only set on the User that wraps a whole contact list for the cache.
     */
    @SerializedName("userList")
    public List<User> userList;

    public User() {
    }

    public User(String id) {
        this.id = id;
    }

    /**
     * Wraps a contact list so the cache can store it as one User.
     */
    public User(List<User> userList) {
        this.userList = userList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public int getProfileColor() {
        return profileColor;
    }

    public void setProfileColor(int profileColor) {
        this.profileColor = profileColor;
    }

    public String getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public boolean isVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public boolean isFriend() {
        return friend;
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

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isDeletedUser() {
        return deletedUser;
    }

    public void setDeletedUser(boolean deletedUser) {
        this.deletedUser = deletedUser;
    }

    public boolean isContactSelected() {
        return contactSelected;
    }

    public void setContactSelected(boolean contactSelected) {
        this.contactSelected = contactSelected;
    }

    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    public void setVideo_resolution_height(Integer video_resolution_height) {
        this.video_resolution_height = video_resolution_height;
    }

    public void setVideo_resolution_width(Integer video_resolution_width) {
        this.video_resolution_width = video_resolution_width;
    }

    public List<User> getUserList() {
        return userList;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A user without an id equals only itself.
        if (!(obj instanceof User) || id == null) {
            return false;
        }
        return id.equals(((User) obj).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public static final Creator<User> CREATOR = new UserCreator();

    /**
     * Reads must follow writeToParcel's order exactly. The two nullable Integers go through
     * writeValue, which keeps null.
     */
    public User(Parcel in) {
        this.id = in.readString();
        this.displayName = in.readString();
        this.profileImageUrl = in.readString();
        this.profileUrl = in.readString();
        this.profileColor = in.readInt();
        this.lastSeen = in.readString();
        this.online = in.readByte() != 0;
        this.notification = in.readByte() != 0;
        this.visibility = in.readByte() != 0;
        this.friend = in.readByte() != 0;
        this.blockedByReceiver = in.readByte() != 0;
        this.blockedBySender = in.readByte() != 0;
        this.admin = in.readByte() != 0;
        this.deletedUser = in.readByte() != 0;
        this.contactSelected = in.readByte() != 0;
        this.configuration = in.readString();
        this.video_resolution_height = (Integer) in.readValue(Integer.class.getClassLoader());
        this.video_resolution_width = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userList = in.createTypedArrayList(CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.displayName);
        dest.writeString(this.profileImageUrl);
        dest.writeString(this.profileUrl);
        dest.writeInt(this.profileColor);
        dest.writeString(this.lastSeen);
        dest.writeByte((byte) (this.online ? 1 : 0));
        dest.writeByte((byte) (this.notification ? 1 : 0));
        dest.writeByte((byte) (this.visibility ? 1 : 0));
        dest.writeByte((byte) (this.friend ? 1 : 0));
        dest.writeByte((byte) (this.blockedByReceiver ? 1 : 0));
        dest.writeByte((byte) (this.blockedBySender ? 1 : 0));
        dest.writeByte((byte) (this.admin ? 1 : 0));
        dest.writeByte((byte) (this.deletedUser ? 1 : 0));
        dest.writeByte((byte) (this.contactSelected ? 1 : 0));
        dest.writeString(this.configuration);
        dest.writeValue(this.video_resolution_height);
        dest.writeValue(this.video_resolution_width);
        // A null list is written as -1 and read back as null.
        dest.writeTypedList(this.userList);
    }
}
