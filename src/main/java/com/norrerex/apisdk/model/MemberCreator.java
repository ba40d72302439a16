package com.norrerex.apisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CREATOR for Member, rebuilding it through its Parcel constructor.
 */
public final class MemberCreator implements Parcelable.Creator<Member> {

    @Override
    public Member createFromParcel(Parcel parcel) {
        return new Member(parcel);
    }

    @Override
    public Member[] newArray(int size) {
        return new Member[size];
    }
}
