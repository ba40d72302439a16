package com.norrerex.apisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CREATOR for MetaMessage, rebuilding it through its Parcel constructor.
 */
public final class MetaMessageCreator implements Parcelable.Creator<MetaMessage> {

    @Override
    public MetaMessage createFromParcel(Parcel parcel) {
        return new MetaMessage(parcel);
    }

    @Override
    public MetaMessage[] newArray(int size) {
        return new MetaMessage[size];
    }
}
