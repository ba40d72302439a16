package com.norrerex.apisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One user's membership of a conversation. In realtime member events the id carries the member's
 * user id.
 */
public class Member implements Parcelable {

    @SerializedName("id")
    public String id;

    @SerializedName("userId")
    public String userId;

    @SerializedName("user")
    public User user;

    @SerializedName("admin")
    public boolean admin;

    /**
     * False once the user has left the conversation. A member made on the device is active.
     */
    @SerializedName("active")
    public boolean active = true;

    /**
     * The member's own message in the conversation, when the server sends one.
     */
    @SerializedName("message")
    public Message message;

    /**
     * Set by typing events. Not stored with the member, so a cached conversation shows no one
     * typing.
     */
    public transient boolean typing;

    public Member() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isActive() {
        return active;
    }

    public Message getMessage() {
        return message;
    }

    public void setTyping(boolean typing) {
        this.typing = typing;
    }

    public static final Creator<Member> CREATOR = new MemberCreator();

    /**
     * The read order must match writeToParcel.
     */
    public Member(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.admin = in.readByte() != 0;
        this.active = in.readByte() != 0;
        this.typing = in.readByte() != 0;
        this.message = in.readParcelable(Message.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeParcelable(this.user, flags);
        dest.writeByte((byte) (this.admin ? 1 : 0));
        dest.writeByte((byte) (this.active ? 1 : 0));
        dest.writeByte((byte) (this.typing ? 1 : 0));
        dest.writeParcelable(this.message, flags);
    }
}
