package com.norrerex.apisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CREATOR for MentionedUser, rebuilding it through its Parcel constructor.
 */
public final class MentionedUserCreator implements Parcelable.Creator<MentionedUser> {

    @Override
    public MentionedUser createFromParcel(Parcel parcel) {
        return new MentionedUser(parcel);
    }

    @Override
    public MentionedUser[] newArray(int size) {
        return new MentionedUser[size];
    }
}
