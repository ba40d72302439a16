package com.norrerex.apisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CREATOR for Attachment, rebuilding it through its Parcel constructor.
 */
public final class AttachmentCreator implements Parcelable.Creator<Attachment> {

    @Override
    public Attachment createFromParcel(Parcel parcel) {
        return new Attachment(parcel);
    }

    @Override
    public Attachment[] newArray(int size) {
        return new Attachment[size];
    }
}
