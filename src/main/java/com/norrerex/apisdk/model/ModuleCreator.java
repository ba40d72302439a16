package com.norrerex.apisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CREATOR for Module, rebuilding it through its Parcel constructor.
 */
public final class ModuleCreator implements Parcelable.Creator<Module> {

    @Override
    public Module createFromParcel(Parcel parcel) {
        return new Module(parcel);
    }

    @Override
    public Module[] newArray(int size) {
        return new Module[size];
    }
}
