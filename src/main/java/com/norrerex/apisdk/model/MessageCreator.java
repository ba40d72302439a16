package com.norrerex.apisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CREATOR for Message, rebuilding it through its Parcel constructor.
 */
public final class MessageCreator implements Parcelable.Creator<Message> {

    @Override
    public Message createFromParcel(Parcel parcel) {
        return new Message(parcel);
    }

    @Override
    public Message[] newArray(int size) {
        return new Message[size];
    }
}
