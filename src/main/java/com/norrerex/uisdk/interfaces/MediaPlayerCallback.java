/*
 * Reports an event as a boxed Integer together with the Android MediaPlayer involved.
 */
package com.norrerex.uisdk.interfaces;

import android.media.MediaPlayer;

public interface MediaPlayerCallback {
    void onPlaybackEvent(final Integer event, final MediaPlayer mediaPlayer);
}
