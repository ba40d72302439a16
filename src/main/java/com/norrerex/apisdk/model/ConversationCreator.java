package com.norrerex.apisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CREATOR for Conversation, rebuilding it through its Parcel constructor.
 */
public final class ConversationCreator implements Parcelable.Creator<Conversation> {

    @Override
    public Conversation createFromParcel(Parcel parcel) {
        return new Conversation(parcel);
    }

    @Override
    public Conversation[] newArray(int size) {
        return new Conversation[size];
    }
}
