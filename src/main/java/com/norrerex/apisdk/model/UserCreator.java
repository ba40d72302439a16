package com.norrerex.apisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CREATOR for User, rebuilding it through its Parcel constructor.
 */
public final class UserCreator implements Parcelable.Creator<User> {

    @Override
    public User createFromParcel(Parcel parcel) {
        return new User(parcel);
    }

    @Override
    public User[] newArray(int size) {
        return new User[size];
    }
}
