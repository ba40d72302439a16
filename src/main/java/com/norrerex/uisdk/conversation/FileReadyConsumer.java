/*
 * RxJava consumer that, when it gets a non-null file, has the presenter send a file-message
 * notification. The notification uses the saver's stored file path, not the file it received.
 */
package com.norrerex.uisdk.conversation;

import com.norrerex.uisdk.utils.MediaFileSaver;

import io.reactivex.functions.Consumer;

import java.io.File;

public class FileReadyConsumer implements Consumer<File> {

    public final ConversationActivity activity;

    public final MediaFileSaver uploader;

    public FileReadyConsumer(ConversationActivity activity, MediaFileSaver uploader) {
        this.activity = activity;
        this.uploader = uploader;
    }

    @Override
    public void accept(File file) {

        // A null file sends nothing.
        if (file != null) {

            ConversationActivity.getPresenter(activity).sendFileMessageNotificationFrom(uploader.getFilePath());
        }
    }
}
