/*
 * Per-cell image-load callback from GifAdapter. On success it hides that holder's loading spinner,
 * which onBindViewHolder made visible before starting the load. onStart does nothing.
 */
package com.norrerex.uisdk.stickersGif;

import android.view.View;

import com.norrerex.uisdk.interfaces.CompletionCallback;

public class HideViewCallback implements CompletionCallback {

    public final GifAdapter gifAdapter;
    /**
     * The holder captured at bind time whose spinner is hidden.
     */
    public final GifAdapter.MediaViewHolder mediaViewHolder;

    /**
     * Captures loaded media adapter/holder pair for completion callbacks.
     */
    public HideViewCallback(GifAdapter gifAdapter, GifAdapter.MediaViewHolder mediaViewHolder) {
        this.gifAdapter = gifAdapter;
        this.mediaViewHolder = mediaViewHolder;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess() {
        mediaViewHolder.loadingBar.setVisibility(View.GONE);
    }
}
