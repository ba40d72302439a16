/*
 * RxJava consumer that acts on a non-null string only when the saver's file name is not in the
 * activity's member id list. In that case it has the presenter send a presence update with that
 * file name, the saver's file path and the string.
 */
package com.norrerex.uisdk.conversation;

import com.norrerex.uisdk.utils.MediaFileSaver;

import io.reactivex.functions.Consumer;

public class TextSendConsumer implements Consumer<String> {

    public final ConversationActivity activity;

    public final MediaFileSaver uploader;

    public TextSendConsumer(ConversationActivity activity, MediaFileSaver uploader) {

        this.activity = activity;

        this.uploader = uploader;
    }

    @Override
    public void accept(String text) {

        if (text != null &&
                !ConversationActivity.getMemberIds(activity).contains(uploader.getFileName())) {

            ConversationActivity.getPresenter(activity).sendPresenceUpdate(
                    uploader.getFileName(), uploader.getFilePath(), text);
        }
    }
}
