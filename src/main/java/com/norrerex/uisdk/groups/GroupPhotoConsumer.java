/*
 * Receives the chosen group photo and uploads it as the conversation's profile photo.
 * PhotoUploadCallback closes the progress dialog when the upload finishes.
 */
package com.norrerex.uisdk.groups;

import com.norrerex.uisdk.utils.MediaFileSaver;

import io.reactivex.functions.Consumer;

import java.io.File;

public class GroupPhotoConsumer implements Consumer<File> {

    final GroupDetails details;
    final MediaFileSaver photoSource;

    public GroupPhotoConsumer(GroupDetails details, MediaFileSaver photoSource) {
        this.details = details;
        this.photoSource = photoSource;
    }

    @Override
    public void accept(File file) {
        // The path sent comes from photoSource, not from the file argument. A null file means
        // nothing to upload, so the dialog is closed at once.
        if (file != null) {
            details.api
                    .updateConversationProfilePhoto(details.chatId, photoSource.getFilePath(), new PhotoUploadCallback(this));
        } else {
            details.progressDialog.dismiss();
        }
    }
}
