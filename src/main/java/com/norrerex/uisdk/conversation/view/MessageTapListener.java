/*
 * Behaves the same as MessageClickListener: each tap passes the captured message to the
 * MessageSelectionListener, with no multi-select check and no null check on the listener.
 */
package com.norrerex.uisdk.conversation.view;

import android.view.View;

import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.interfaces.MessageSelectionListener;

/**
 * <p>
 * Message Tap listener class
 * </p>
 */

public class MessageTapListener implements View.OnClickListener {
    public final ConversationMessageView view;
    public final MessageSelectionListener listener;
    public final Message message;

    public MessageTapListener(ConversationMessageView view, MessageSelectionListener listener, Message message) {
        this.view = view;
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        listener.onMessageSelected(message);
    }
}
