/*
 * Holds one recipient's status entry for a message, filled by Gson from JSON and passed between
 * Android components as a Parcelable.
 */
package com.norrerex.apisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MessageRecipient implements Parcelable {

    @SerializedName("createdAt")
    public String createdAt;

    @SerializedName("recipientId")
    public String recipientId;

    @SerializedName("status")
    public int status;

    /**
     * Reads recipientId, createdAt, then status, the order writeToParcel writes them in, which
     * differs from the declaration order; changing either side alone shifts every later value.
     */
    public MessageRecipient(Parcel in) {
        this.recipientId = in.readString();
        this.createdAt = in.readString();
        this.status = in.readInt();
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public int getStatus() {
        return status;
    }

    public static final Creator<MessageRecipient> CREATOR = new MessageRecipientCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.recipientId);
        dest.writeString(this.createdAt);
        dest.writeInt(this.status);
    }
}
