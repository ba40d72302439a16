/*
 * Opens ImageAndVideoActivity when an image is tapped outside multi-select. It passes the row's
 * message, the row position, the first attachment's file URL and the whole message list. All of
 * these go under string keys that the activity must read with the same names.
 */
package com.norrerex.uisdk.conversation.view;

import android.content.Intent;
import android.view.View;

import com.norrerex.apisdk.model.Attachment;
import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.common.activity.ImageAndVideoActivity;
import com.norrerex.uisdk.conversation.ConversationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Image click listener class
 * </p>
 */

public class ImageClickListener implements View.OnClickListener {
    public final ConversationMessageView view;
    public final int position;
    public final Message message;
    public final List messages;

    public ImageClickListener(ConversationMessageView view, int position, Message message, List messages) {
        this.view = view;
        this.position = position;
        this.message = message;
        this.messages = messages;
    }

    @Override
    public void onClick(View v) {
        if(!ConversationUtils.isConversationMultiSelect()) {
            Intent intent = new Intent(ConversationMessageView.getHostContext(view),
                    ImageAndVideoActivity.class);
            // The message passed here comes from the row through getMessage, not from the message
            // captured in the constructor.
            intent.putExtra("message_model", ConversationMessageView.getMessage(view));
            intent.putExtra("position", position);
            intent.putExtra("imageUrl", ((Attachment) message.getAttachments().get(0)).getFileUrl());
            // messages must really be an ArrayList of Parcelable items; any other List fails this
            // cast, and non-Parcelable elements fail when the intent is written.
            intent.putParcelableArrayListExtra("complete_chat", (ArrayList) messages);
            ConversationMessageView.getHostContext(view).startActivity(intent);
        }
    }
}
