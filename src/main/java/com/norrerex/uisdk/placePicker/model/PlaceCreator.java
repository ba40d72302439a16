/*
 * Rebuilds Place objects from a Parcel for Place.CREATOR. newArray allocates a typed array whose
 * slots are all null.
 */
package com.norrerex.uisdk.placePicker.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class PlaceCreator implements Parcelable.Creator<Place> {
    public PlaceCreator() {
    }

    @Override
    public Place createFromParcel(Parcel source) {
        return new Place(source);
    }

    @Override
    public Place[] newArray(int size) {
        return new Place[size];
    }
}
