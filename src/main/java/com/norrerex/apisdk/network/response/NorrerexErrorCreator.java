/*
 * During unparcelling, Android calls createFromParcel to read one error in the constructor's field
 * order, and newArray to allocate typed arrays.
 */
package com.norrerex.apisdk.network.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CREATOR for NorrerexError, rebuilding it through its Parcel constructor.
 */
public final class NorrerexErrorCreator implements Parcelable.Creator<NorrerexError> {

    @Override
    public NorrerexError createFromParcel(Parcel parcel) {
        return new NorrerexError(parcel);
    }

    @Override
    public NorrerexError[] newArray(int size) {
        return new NorrerexError[size];
    }
}
