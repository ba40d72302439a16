/*
 * RxJava consumer that starts the thumbnail step of a file send. For a non-null file whose saver
 * file name is not in the activity's member id list, it builds a thumbnail from the saver's path
 * on the io scheduler. The result goes to MessageSendConsumer, which repeats the same membership
 * check before sending.
 */
package com.norrerex.uisdk.conversation;

import com.norrerex.uisdk.utils.MediaFileSaver;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class FileUploadConsumer implements Consumer<File> {

    public final ConversationActivity activity;

    public final MediaFileSaver uploader;

    public FileUploadConsumer(ConversationActivity activity, MediaFileSaver uploader) {

        this.activity = activity;

        this.uploader = uploader;
    }

    @Override
    public void accept(File file) {

        if (file != null) {

            if (!ConversationActivity.getMemberIds(activity)
                    .contains(uploader.getFileName())) {

                // A separate MediaFileSaver builds the thumbnail, while the file name and path
                // still come from the saver held here.
                new MediaFileSaver(ConversationActivity.getActivityContext(activity))
                        .createThumbnailAsync(false, uploader.getFilePath())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new MessageSendConsumer(FileUploadConsumer.this));
            }
        }
    }
}
