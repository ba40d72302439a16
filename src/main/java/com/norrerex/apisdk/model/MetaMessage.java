package com.norrerex.apisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MetaMessage implements Parcelable {

    @SerializedName("objValues")
    public Object objValues;

    /**
     * The JSON key "subId" fills ownerId.
     */
    @SerializedName("subId")
    public String ownerId;

    /**
     * The user who did what the admin message reports.
     */
    @SerializedName("user")
    public User user;

    /**
     * The users the action was done to: a list of {id, displayName, profileImageUrl} objects, which
     * Gson leaves as maps, or one User set in code.
     */
    @SerializedName("objUsers")
    public Object objUsers;

    /**
     * Only ownerId is parceled, so objValues is null on any unparceled copy.
     */
    public MetaMessage(Parcel in) {
        this.ownerId = in.readString();
    }

    public Object getObjValues() {
        return objValues;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public User getUser() {
        return user;
    }

    public Object getObjUsers() {
        return objUsers;
    }

    public static final Creator<MetaMessage> CREATOR = new MetaMessageCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ownerId);
    }
}
