package com.norrerex.apisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A place to send as a location message. MessageQuery sends it as JSON, so its keys are the ones a
 * location attachment carries: latitude, longitude, title and address.
 */
public class Location implements Parcelable {

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("title")
    public String title;

    /**
     * The place's description is sent under "address", the key the attachment reads it back from.
     */
    @SerializedName("address")
    public String description;

    public Location(double latitude, double longitude, String title, String description) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = title;
        this.description = description;
    }

    public static final Creator<Location> CREATOR = new LocationCreator();

    /**
     * The read order latitude, longitude, title, description must match writeToParcel.
     */
    public Location(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.title = in.readString();
        this.description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.title);
        dest.writeString(this.description);
    }
}
