/*
 * Retries a failed video message when tapped outside multi-select. It shows the video spinner and
 * the play icon, hides the retry label, and passes the message back to the MessageCallback.
 */
package com.norrerex.uisdk.conversation.view;

import android.view.View;

import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.conversation.ConversationUtils;
import com.norrerex.uisdk.interfaces.MessageCallback;

/**
 * <p>
 * Video retry click listener class.
 * </p>
 */

public class VideoRetryClickListener implements View.OnClickListener {
    public final ConversationMessageView view;
    public final MessageCallback listener;
    public final Message message;

    public VideoRetryClickListener(ConversationMessageView view, MessageCallback listener, Message message) {
        this.view = view;
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if(!ConversationUtils.isConversationMultiSelect()) {
            // Raised to the front so the spinner draws above the thumbnail and play icon that
            // share its parent.
            view.pbVideoLoading.bringToFront();
            view.pbVideoLoading.setVisibility(View.VISIBLE);
            view.ivVideoIcon.setVisibility(View.VISIBLE);
            view.tvVideoRetry.setVisibility(View.GONE);
            listener.onMessage(message);
        }
    }
}
