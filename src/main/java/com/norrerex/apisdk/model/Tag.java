/*
 * Holds a userId with wordCount and order integers. It is built from a JSONObject, by Gson through
 * the annotated names, or from a Parcel, and it is written to a Parcel in the same order it is
 * read.
 */
package com.norrerex.apisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class Tag implements Parcelable {

    @SerializedName("userId")
    public String userId;

    @SerializedName("wordCount")
    public int wordCount;

    @SerializedName("order")
    public int order;

    /**
     * Uses optInt, so a missing or non-numeric wordCount or order becomes 0 instead of throwing;
     * optString likewise does not throw when userId is absent.
     */
    public Tag(JSONObject object) {
        this.userId = object.optString("userId");
        this.wordCount = object.optInt("wordCount");
        this.order = object.optInt("order");
    }

    public int getOrder() {
        return order;
    }

    public String getUserId() {
        return userId;
    }

    public int getWordCount() {
        return wordCount;
    }

    @Override
    public String toString() {
        return "Tag{" +
                "userId='" + userId + '\'' +
                ", wordCount=" + wordCount +
                ", order=" + order +
                '}';
    }

    public static final Creator<Tag> CREATOR=new TagCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor below: userId, wordCount, order.
        dest.writeString(this.userId);
        dest.writeInt(this.wordCount);
        dest.writeInt(this.order);
    }

    public Tag(Parcel in) {
        this.userId = in.readString();
        this.wordCount = in.readInt();
        this.order = in.readInt();
    }
}
