/*
 * Forwards a Glide drawable load's result to an optional CompletionCallback: onStart on failure,
 * onSuccess when ready.
 */
package com.norrerex.uisdk.utils;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norrerex.uisdk.interfaces.CompletionCallback;

public class NullSafeImageRequestListener implements RequestListener<Drawable> {

    public final ImageLoader loader;
    public final CompletionCallback listener;

    /**
     * The callback may be null; each hook then does nothing beyond returning false.
     */
    public NullSafeImageRequestListener(final ImageLoader loader, final CompletionCallback completionCallback) {
        this.loader = loader;
        this.listener = completionCallback;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Unlike ImageLoaderRequestListener, a missing callback is skipped rather than
        // dereferenced.
        if (listener != null) {
            listener.onStart();
        }
        // Returning false lets Glide still deliver the error or the resource to the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (listener != null) {
            listener.onSuccess();
        }
        return false;
    }
}
