/*
 * Starts playing a GIF attachment when it is tapped, but only while multi-select is off. It hides
 * the GIF badge, reports the row position to the IndexListener and marks the row's message as
 * showing the animation. It then loads the first attachment's original URL into ivGif, using the
 * conversation image width and GIF height taken from dimension resources.
 */
package com.norrerex.uisdk.conversation.view;

import android.view.View;

import com.norrerex.apisdk.model.Attachment;
import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.conversation.ConversationUtils;
import com.norrerex.uisdk.interfaces.IndexListener;

/**
 * <p>
 * Gif click listener class
 * </p>
 */

public class GifClickListener implements View.OnClickListener {
    public final ConversationMessageView view;
    public final IndexListener listener;
    public final int position;
    public final Message message;

    public GifClickListener(ConversationMessageView view, IndexListener listener, int position, Message message) {
        this.view = view;
        this.listener = listener;
        this.position = position;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if(!ConversationUtils.isConversationMultiSelect()) {
            view.ivGifIcon.setVisibility(View.GONE);
            listener.onIndexChanged(position);
            ConversationMessageView.getMessage(view).setGifAnimationShowing(true);
            // Only the first attachment is read; a message with an empty attachment list throws
            // IndexOutOfBoundsException here.
            ConversationMessageView.loadMessageImage(view, ((Attachment) message.getAttachments().get(0)).getOriginalUrl(), false, true, ConversationMessageView.getHostContext(view).getResources().getDimensionPixelSize(R.dimen.conversation_message_image_width), ConversationMessageView.getHostContext(view).getResources().getDimensionPixelSize(R.dimen.conversation_gif_image_height), message, view.pbGifLoading, view.ivGif);
        }
    }
}
