/*
 * Passes each selected Giphy Media unchanged to the GifSelectionListener given at construction,
 * and does nothing when that listener is null. The controller reference is kept as a public field.
 */
package com.norrerex.uisdk.stickersGif;

import com.norrerex.uisdk.interfaces.GifSelectionListener;
import com.giphy.sdk.core.models.Media;

public class MediaSelectionForwarder implements GifSelectionListener {
    public final GifPopupController holder;
    public final GifSelectionListener listener;


    public MediaSelectionForwarder(GifPopupController controller, GifSelectionListener listener) {
        holder = controller;
        this.listener = listener;
    }

    @Override
    public void onGifSelected(Media media) {
        if (listener != null) listener.onGifSelected(media);
    }
}
