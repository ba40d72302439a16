/*
 * Forwards a tap on a message row to the MessageSelectionListener, passing the message captured
 * when the listener was built. Unlike most listeners here it does not check multi-select mode, so
 * it fires in every mode. A null listener throws on tap.
 */
package com.norrerex.uisdk.conversation.view;

import android.view.View;

import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.interfaces.MessageSelectionListener;

/**
 * <p>
 * Click lsitener class for message
 * </p>
 */

public class MessageClickListener implements View.OnClickListener {
    public final ConversationMessageView view;
    public final MessageSelectionListener listener;
    public final Message message;

    public MessageClickListener(ConversationMessageView view, MessageSelectionListener listener, Message message) {
        this.view = view;
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        listener.onMessageSelected(message);
    }
}
