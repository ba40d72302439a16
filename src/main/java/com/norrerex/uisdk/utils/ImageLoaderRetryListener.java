/*
 * Reports a Glide drawable load to a CompletionCallback exactly as ImageLoaderRequestListener
 * does: onStart on failure, onSuccess when the image is ready.
 */
package com.norrerex.uisdk.utils;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norrerex.uisdk.interfaces.CompletionCallback;

public class ImageLoaderRetryListener implements RequestListener<Drawable> {

    public final ImageLoader loader;
    public final CompletionCallback listener;

    public ImageLoaderRetryListener(final ImageLoader loader, final CompletionCallback listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Calls the callback without a null check; the exception and isFirstResource are not used.
        listener.onStart();
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        listener.onSuccess();
        // Returning false leaves Glide to set the drawable on the target itself.
        return false;
    }
}
