/*
 * Receives a Giphy Media item reported as the selected GIF.
 */
package com.norrerex.uisdk.interfaces;

import com.giphy.sdk.core.models.Media;

public interface GifSelectionListener {
    void onGifSelected(Media gifSelected);
}
