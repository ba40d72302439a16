/*
 * Listener that keeps only one audio message playing at a time. When playback is reported at a
 * position, it walks the adapter's map of media players, keyed by list position. For every other
 * entry whose message is loaded and marked playing and whose player is playing, it clears the
 * flag, pauses the player and redraws that item.
 */
package com.norrerex.uisdk.conversation;

import android.media.MediaPlayer;

import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.interfaces.PositionListener;

import java.util.Iterator;
import java.util.Map;

public class MediaPlaybackListener
        implements PositionListener {

    public final ConversationActivity activity;

    public MediaPlaybackListener(ConversationActivity activity) {

        this.activity = activity;
    }

    // Pauses every other playing audio message when playback starts at the given position
    @Override
    public void onPositionChanged(int position) {

        try {

            // Nothing happens if the reported position is past the list end or if there are no
            // players.
            if (position < ConversationActivity.getMessageList(activity).size() &&
                    ConversationActivity.getMessageAdapter(activity).getMediaPlayers().size() != 0) {

                // The iterator and entries use raw types, so each key and value is cast. A key
                // that is not an Integer throws, and the catch below logs it.
                Iterator it = ConversationActivity.getMessageAdapter(activity).getMediaPlayers().entrySet().iterator();

                while (it.hasNext()) {

                    Map.Entry pair = (Map.Entry) it.next();

                    // Keys are list positions. A key past the list end is skipped.
                    int pos = (int) pair.getKey();

                    if (pos >= ConversationActivity.getMessageList(activity).size()) {

                        continue;
                    }

                    Message message = ConversationActivity.getMessageList(activity).get(pos);

                    MediaPlayer mediaPlayer = (MediaPlayer) pair.getValue();

                    // A null player is skipped, and so is the player at the reported position.
                    if (mediaPlayer != null && pos != position) {

                        if (message.isMusicLoaded() && message.isSongPlaying()) {

                            if (mediaPlayer.isPlaying()) {

                                // The playing flag is cleared before the pause, so the redraw
                                // below shows the paused state.
                                message.setSongPlaying(false);

                                mediaPlayer.pause();

                                ConversationActivity.getMessageAdapter(activity).notifyItemChanged(pos);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {

            // Any exception is printed, and the remaining map entries are left unvisited.
            e.printStackTrace();
        }
    }
}
