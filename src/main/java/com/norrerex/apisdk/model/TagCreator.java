package com.norrerex.apisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CREATOR for Tag, rebuilding it through its Parcel constructor.
 */
public final class TagCreator implements Parcelable.Creator<Tag> {

    @Override
    public Tag createFromParcel(Parcel parcel) {
        return new Tag(parcel);
    }

    @Override
    public Tag[] newArray(int size) {
        return new Tag[size];
    }
}
