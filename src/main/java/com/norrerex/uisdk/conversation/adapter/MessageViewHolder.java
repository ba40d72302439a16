/*
 * Wraps one conversation message view as a RecyclerView row and hands every bind straight to that
 * view. Along with the message it passes the player map, listeners, adapter, activity and
 * conversation, plus the holder's own message list. The view can then draw the message at the
 * given position and react to it.
 */
package com.norrerex.uisdk.conversation.adapter;

import android.media.MediaPlayer;

import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.conversation.ConversationActivity;
import com.norrerex.uisdk.conversation.view.ConversationMessageView;
import com.norrerex.uisdk.interfaces.Flag;
import com.norrerex.uisdk.interfaces.IndexListener;
import com.norrerex.uisdk.interfaces.Marker;
import com.norrerex.uisdk.interfaces.MediaPlayerCallback;
import com.norrerex.uisdk.interfaces.MessageCallback;
import com.norrerex.uisdk.interfaces.MessageSelectionListener;
import com.norrerex.uisdk.interfaces.PositionListener;
import com.norrerex.uisdk.interfaces.Tag;
import com.norrerex.uisdk.interfaces.TextChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageViewHolder extends RecyclerView.ViewHolder {

	public final ConversationMessageView messageView;
	/**
	 * The empty list is only a default; the constructor always replaces it with the caller's list.
	 */
	public List<Message> messages = new ArrayList<>();

	public MessageViewHolder(ConversationMessageView messageView, List<Message> messages) {
		super(messageView);
		this.messageView = messageView;
		// Stores the given reference rather than a copy, so later changes made through that list
		// are seen at bind time.
		this.messages= messages;
	}

	public void bindMessage(int position, Message message, Map<Integer,MediaPlayer> mediaPlayers,
							PositionListener itemClickListener, MessageCallback attachmentClickListener, Flag avatarClickListener, IndexListener messageLongClickListener, TextChangeListener retryListener, Marker typingListener, MediaPlayerCallback mediaPlayerCallback, Tag adapterTag, MessageSelectionListener playerListener,MessageAdapter messageAdapter,ConversationActivity conversationActivity,Conversation conversation) {

		// The holder's stored message list goes in just after adapterTag; the caller does not
		// supply a list to this method.
		messageView.bind(position, message,mediaPlayers, itemClickListener, attachmentClickListener, avatarClickListener, messageLongClickListener, retryListener, typingListener, mediaPlayerCallback,adapterTag,messages,playerListener,messageAdapter,conversationActivity,conversation);
	}

}
