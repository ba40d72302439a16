/*
 * Success flag that Gson reads from the key "isSuccessful", and that travels through a Parcel as
 * one byte.
 */
package com.norrerex.apisdk.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Generic Request Response model class
 */
public class RequestResponse implements GenericResponse, Parcelable {

    @SerializedName("isSuccessful")
    public boolean isSuccessful;

    /**
     * Direct construction, for results built locally rather than parsed.
     */
    public RequestResponse(boolean isSuccessful) {
        this.isSuccessful = isSuccessful;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    @Override
    public String toString() {
        return "RequestResponse{" +
                "isSuccessful=" + isSuccessful +
                '}';
    }

    // Parcelable methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Stores the boolean as one byte, 1 for true and 0 for false, because the read side turns
        // any non-zero byte back into true.
        parcel.writeByte((byte) (isSuccessful ? 1 : 0));
    }

    /**
     * Android finds this CREATOR by its name when rebuilding the object.
     */
    public static final Parcelable.Creator<RequestResponse> CREATOR = new RequestResponseCreator();

    public RequestResponse(Parcel in)
    {
        isSuccessful = in.readByte() != 0;
    }
}
