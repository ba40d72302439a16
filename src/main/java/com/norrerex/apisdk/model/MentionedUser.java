/*
 * Holds one user mentioned in a message. Gson fills it from the JSON keys in the annotations, or
 * callers fill it through the setters, and it travels between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order (id, userId,
 * order, wordCount, user) because a Parcel is read back by position.
 */
package com.norrerex.apisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrerex.apisdk.network.response.GenericResponse;
import com.google.gson.annotations.SerializedName;

public class MentionedUser implements Parcelable,GenericResponse {

    @SerializedName("id")
    public String id;

    @SerializedName("order")
    public Integer order;

    @SerializedName("user")
    public User user;

    @SerializedName("userId")
    public String userId;

    @SerializedName("wordCount")
    public Integer wordCount;

    /**
     * Fields are filled in by the caller; Message does this for the mentions of a message it is
     * still sending.
     */
    public MentionedUser() {
    }

    public MentionedUser(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        // Each nullable Integer is preceded by a presence byte: order 3 is written as byte 1 then
        // int 3, while null is written as byte 0 alone with no int after it, so the byte must be
        // checked before reading an int.
        if (in.readByte() == 0) {
            this.order = null;
        } else {
            this.order = in.readInt();
        }
        if (in.readByte() == 0) {
            this.wordCount = null;
        } else {
            this.wordCount = in.readInt();
        }
        // The nested User is read with User's class loader, matching the writeParcelable call in
        // writeToParcel.
        this.user = in.readParcelable(User.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public Integer getOrder() {
        return order;
    }

    public User getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public Integer getWordCount() {
        return wordCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWordCount(Integer wordCount) {
        this.wordCount = wordCount;
    }

    public static final Creator<MentionedUser> CREATOR =new MentionedUserCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userId);
        if (order == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(this.order);
        }
        if (wordCount == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(this.wordCount);
        }
        // Written last, so the Parcel constructor must read it last.
        dest.writeParcelable(this.user, flags);
    }
}
