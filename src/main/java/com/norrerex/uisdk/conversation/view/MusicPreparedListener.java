/*
 * Called when the MediaPlayer for an audio message is prepared. It first passes the player and the
 * row position to the MediaPlayerCallback. It then makes the row interactive: it hides the
 * spinner, marks the message as loaded, enables the seek bar and the play control, and shows the
 * glyph for the current playing state.
 */
package com.norrerex.uisdk.conversation.view;

import android.media.MediaPlayer;
import android.view.View;

import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.interfaces.MediaPlayerCallback;

/**
 * <p>
 * OnPrepare media playerListener class.
 * </p>
 */

public class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
    public final ConversationMessageView view;
    public final MediaPlayerCallback listener;
    public final int position;
    public final Message message;

    public MusicPreparedListener(ConversationMessageView view, MediaPlayerCallback listener, int position, Message message) {
        this.view = view;
        this.listener = listener;
        this.position = position;
        this.message = message;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // With a null player nothing changes, so the spinner stays visible and the controls stay
        // disabled.
        if(mp != null) {
            listener.onPlaybackEvent(position, mp);
            view.pbMusicLoading.setVisibility(View.GONE);
            message.setMusicLoaded(true);
            view.sbMusic.setEnabled(true);
            view.tvPlay.setClickable(true);
            view.tvPlay.setText(message.isSongPlaying() ? "\uf04c" : "\uf04b");
        }
    }
}
