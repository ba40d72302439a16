/*
 * Retries a failed image message when tapped outside multi-select: it shows the image spinner,
 * hides the retry label, then passes the message back to the MessageCallback.
 */
package com.norrerex.uisdk.conversation.view;

import android.view.View;

import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.conversation.ConversationUtils;
import com.norrerex.uisdk.interfaces.MessageCallback;

/**
 * <p>
 * Image retry click listener class.
 * </p>
 */

public class ImageRetryClickListener implements View.OnClickListener {
    public final ConversationMessageView view;
    public final MessageCallback listener;
    public final Message message;

    public ImageRetryClickListener(ConversationMessageView view, MessageCallback listener, Message message) {
        this.view = view;
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if(!ConversationUtils.isConversationMultiSelect()) {
            // Raised to the front so the spinner draws above the image and retry views that share
            // its parent.
            view.pbImageLoading.bringToFront();
            view.pbImageLoading.setVisibility(View.VISIBLE);
            view.tvRetry.setVisibility(View.GONE);
            listener.onMessage(message);
        }
    }
}
