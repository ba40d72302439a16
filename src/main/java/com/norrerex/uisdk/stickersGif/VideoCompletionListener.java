/*
 * When playback finishes, resets the popup's playing icon, stops the progress bar animation and
 * sets its progress back to zero.
 */
package com.norrerex.uisdk.stickersGif;

import android.media.MediaPlayer;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public final StickerGifPopup panel;

    public VideoCompletionListener(StickerGifPopup panel) {
        this.panel = panel;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Passing true here is the opposite of the false set when playback starts.
        StickerGifPopup.updatePlayingIcon(panel, true);
        StickerGifPopup.getProgressBar(panel).cancelAnimation();
        StickerGifPopup.getProgressBar(panel).setProgress(0);
    }
}
