/*
 * Supplies MessageRecipient's Parcelable.Creator: each object is built by the Parcel constructor,
 * and arrays come back empty for the framework to fill.
 */
package com.norrerex.apisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CREATOR for MessageRecipient, rebuilding it through its Parcel constructor.
 */
public final class MessageRecipientCreator implements Parcelable.Creator<MessageRecipient> {

    @Override
    public MessageRecipient createFromParcel(Parcel parcel) {
        return new MessageRecipient(parcel);
    }

    @Override
    public MessageRecipient[] newArray(int size) {
        return new MessageRecipient[size];
    }
}
