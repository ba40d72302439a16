/*
 * Starts playback once the media player is prepared, shows the popup's progress bar and animates
 * it toward 100.
 */
package com.norrerex.uisdk.stickersGif;

import android.media.MediaPlayer;
import android.view.View;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final StickerGifPopup panel;

    public VideoPreparedListener(StickerGifPopup panel) {
        this.panel = panel;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        StickerGifPopup.getProgressBar(panel).setVisibility(View.VISIBLE);
        // The clip's duration from MediaPlayer, in milliseconds, is passed alongside the target
        // value of 100.
        StickerGifPopup.getProgressBar(panel).animateProgress(100, mp.getDuration());
        // VideoCompletionListener sets this back with true when playback ends.
        StickerGifPopup.updatePlayingIcon(panel, false);
    }
}
