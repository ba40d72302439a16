/*
 * Used when unparcelling: creates each TotalCountResponse from its Parcel and allocates typed
 * arrays of the requested size.
 */
package com.norrerex.apisdk.network.response;

import android.os.Parcel;
import android.os.Parcelable;

public final class TotalCountResponseCreator implements Parcelable.Creator<TotalCountResponse> {

    @Override
    public TotalCountResponse createFromParcel(Parcel parcel) {
        return new TotalCountResponse(parcel);
    }

    @Override
    public TotalCountResponse[] newArray(int size) {
        return new TotalCountResponse[size];
    }
}
