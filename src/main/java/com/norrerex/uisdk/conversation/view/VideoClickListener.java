/*
 * Opens ImageAndVideoActivity when a video is tapped outside multi-select. It passes the row's
 * message, the first attachment's thumbnail URL as imageUrl, its file URL as videoUrl, the row
 * position and the full message list.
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
 * Video click listener class
 * </p>
 */

public class VideoClickListener implements View.OnClickListener {
    public final ConversationMessageView view;
    public final Message message;
    public final int position;
    public final List messages;

    public VideoClickListener(ConversationMessageView view, Message message, int position, List messages) {
        this.view = view;
        this.message = message;
        this.position = position;
        this.messages = messages;
    }

    @Override
    public void onClick(View v) {
        if(!ConversationUtils.isConversationMultiSelect()) {
            Intent intent = new Intent(ConversationMessageView.getHostContext(view),
                    ImageAndVideoActivity.class);
            intent.putExtra("message_model", ConversationMessageView.getMessage(view));
            // Unlike ImageClickListener, where imageUrl holds the file URL, here imageUrl is the
            // thumbnail and the playable file goes under videoUrl.
            intent.putExtra("imageUrl", ((Attachment) message.getAttachments().get(0)).getThumbnailUrl());
            intent.putExtra("videoUrl", ((Attachment) message.getAttachments().get(0)).getFileUrl());
            intent.putExtra("position", position);
            // messages must be an ArrayList of Parcelable items, or the cast or the parcel write
            // fails.
            intent.putParcelableArrayListExtra("complete_chat", (ArrayList) messages);
            ConversationMessageView.getHostContext(view).startActivity(intent);
        }
    }
}
