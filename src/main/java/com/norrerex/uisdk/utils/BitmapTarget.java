/*
 * Glide target that passes a decoded bitmap on to an OnBitmapLoadListener.
 */
package com.norrerex.uisdk.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norrerex.uisdk.interfaces.OnBitmapLoadListener;

public class BitmapTarget extends SimpleTarget<Bitmap> {

    public final ImageLoader imageLoader;
    public final OnBitmapLoadListener listener;

    public BitmapTarget(ImageLoader imageLoader, OnBitmapLoadListener listener) {
        this.imageLoader = imageLoader;
        this.listener = listener;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // Nothing is delivered if no listener was given or if Glide hands over a null bitmap. The
        // listener is only called here, so a failed load never reaches it.
        if (this.listener != null && resource != null) {
            this.listener.onBitmapLoaded(resource);
        }
    }
}
