/*
 * RxJava consumer for the thumbnail string from FileUploadConsumer. It checks again that the
 * saver's file name is not in the member id list. It then has the presenter send a text message
 * with that name, the file path and the thumbnail.
 */
package com.norrerex.uisdk.conversation;

import io.reactivex.functions.Consumer;

public class MessageSendConsumer implements Consumer<String> {

    public final FileUploadConsumer holder;

    public MessageSendConsumer(FileUploadConsumer holder) {

        this.holder = holder;
    }

    @Override
    public void accept(String thumbnail) {

        if (!ConversationActivity.getMemberIds(holder.activity)
                .contains(holder.uploader.getFileName())) {

            ConversationActivity.getPresenter(holder.activity).sendTextMessage(
                    holder.uploader.getFileName(), holder.uploader.getFilePath(), thumbnail
            );
        }
    }
}
