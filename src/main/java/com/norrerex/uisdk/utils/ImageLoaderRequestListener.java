/*
 * Forwards the outcome of a Glide drawable load to a CompletionCallback, reporting failure through
 * onStart and success through onSuccess.
 */
package com.norrerex.uisdk.utils;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norrerex.uisdk.interfaces.CompletionCallback;

public class ImageLoaderRequestListener implements RequestListener<Drawable> {

    public final ImageLoader loader;
    public final CompletionCallback listener;

    public ImageLoaderRequestListener(final ImageLoader loader, final CompletionCallback listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

        // There is no null check on listener here, and the GlideException is not passed on.
        listener.onStart();
        // Returning false lets Glide go on with its default handling, such as showing an error
        // drawable on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        listener.onSuccess();
        return false;
    }
}
