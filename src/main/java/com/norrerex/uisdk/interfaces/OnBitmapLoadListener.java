/*
 * Receives an Android Bitmap once loading reports it as loaded.
 */
package com.norrerex.uisdk.interfaces;

import android.graphics.Bitmap;

public interface OnBitmapLoadListener {
    void onBitmapLoaded(Bitmap bitmap);
}
