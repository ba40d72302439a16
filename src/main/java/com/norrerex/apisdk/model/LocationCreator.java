package com.norrerex.apisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CREATOR for Location, rebuilding it through its Parcel constructor.
 */
public final class LocationCreator implements Parcelable.Creator<Location> {

    @Override
    public Location createFromParcel(Parcel parcel) {
        return new Location(parcel);
    }

    @Override
    public Location[] newArray(int size) {
        return new Location[size];
    }
}
