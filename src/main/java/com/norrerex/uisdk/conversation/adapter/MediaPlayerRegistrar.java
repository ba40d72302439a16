/*
 * Records each media player a message view reports, keyed by that message's position in the
 * adapter's map.
 */
package com.norrerex.uisdk.conversation.adapter;

import android.media.MediaPlayer;

import com.norrerex.uisdk.interfaces.MediaPlayerCallback;

/**
 * Callback that registers media players for message positions.
 */
public class MediaPlayerRegistrar implements MediaPlayerCallback {

	public final MessageAdapter adapter;

	public MediaPlayerRegistrar(MessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPlaybackEvent(Integer position, MediaPlayer player) {
		// A second player for the same position replaces the first one in the map.
		adapter.mediaPlayers.put(position, player);
	}
}
