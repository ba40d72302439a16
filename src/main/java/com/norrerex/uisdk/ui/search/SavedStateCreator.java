/*
 * Rebuilds MaterialSearchView.SavedState from a parcel when Android restores the view, acting as
 * the creator a Parcelable requires.
 */
package com.norrerex.uisdk.ui.search;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedStateCreator implements Parcelable.Creator<MaterialSearchView.SavedState> {

  @Override
  public MaterialSearchView.SavedState createFromParcel(Parcel parcel){
    // Passes null as the constructor's second argument.
    return new MaterialSearchView.SavedState(parcel, null);
  }

  @Override
  public MaterialSearchView.SavedState[] newArray(int size) {
    return new MaterialSearchView.SavedState[size];
  }
}
