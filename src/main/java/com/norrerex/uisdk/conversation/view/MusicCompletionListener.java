/*
 * Resets an audio row when its MediaPlayer finishes playing. It shows the glyph that
 * MusicPreparedListener uses for a song that is not playing, marks the message as not playing, and
 * returns the seek bar and elapsed-time label to zero.
 */
package com.norrerex.uisdk.conversation.view;

import android.media.MediaPlayer;

import com.norrerex.apisdk.model.Message;

/**
 * <p>
 * On CompletionListener class
 * </p>
 */

public class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
    public final ConversationMessageView view;
    public final Message message;

    public MusicCompletionListener(ConversationMessageView view, Message message) {
        this.view = view;
        this.message = message;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The bar is set to 100 and then straight back to 0 below, so once the method returns only
        // the 0 remains.
        view.sbMusic.setProgress(100);
        view.tvPlay.setText("\uf04b");
        message.setSongPlaying(false);
        view.sbMusic.setProgress(0);
        view.tvBufferDuration.setText("00:00");
    }
}
