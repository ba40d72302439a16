/*
 * Holds one integer count that Gson reads from JSON and that travels through a Parcel as a single
 * int.
 */
package com.norrerex.apisdk.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TotalCountResponse implements GenericResponse, Parcelable {

    /**
     * Either key fills the field; e.g. {"newMessageCount":5} gives count 5, and a body with
     * neither key leaves 0.
     */
    @SerializedName(value = "count", alternate = "newMessageCount")
    public int count;

    /**
     * The only constructor; it reads the int in the same order writeToParcel writes it.
     */
    public TotalCountResponse(Parcel in) {
        count = in.readInt();
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "TotalCountResponse{" +
                "count=" + count +
                '}';
    }

    // Parcelable methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(count);
    }

    /**
     * Android finds this CREATOR by its name when rebuilding the object.
     */
    public static final Parcelable.Creator<TotalCountResponse> CREATOR = new TotalCountResponseCreator();
}
