/*
 * Rebuilds a RequestResponse through its Parcel constructor and allocates arrays sized for
 * Android's typed-array reads.
 */
package com.norrerex.apisdk.network.response;

import android.os.Parcel;
import android.os.Parcelable;

public final class RequestResponseCreator implements Parcelable.Creator<RequestResponse> {

    @Override
    public RequestResponse createFromParcel(Parcel parcel) {
        return new RequestResponse(parcel);
    }

    @Override
    public RequestResponse[] newArray(int size) {
        return new RequestResponse[size];
    }
}
