/*
 * Glide request listener that stores each successfully loaded bitmap in the shared BitmapCache,
 * under a key chosen by the caller.
 */
package com.norrerex.uisdk.utils;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class CacheBitmapListener implements RequestListener<Bitmap> {

    public final ImageLoader imageLoader;
    public final String cacheKey;

    public CacheBitmapListener(ImageLoader imageLoader, String cacheKey) {
        this.imageLoader = imageLoader;
        this.cacheKey = cacheKey;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // Returning false leaves failure handling to Glide and the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        // BitmapCache is looked up with the loader's context on every success. Returning false
        // still lets Glide deliver the bitmap to the target, so caching happens alongside normal
        // delivery rather than replacing it.
        if (resource != null) {
            BitmapCache.getInstance(ImageLoader.getContext(imageLoader)).getCache().put(cacheKey, resource);
        }
        return false;
    }
}
