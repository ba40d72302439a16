package com.norrerex.apisdk.network.services;

import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.RequestResponse;

/**
 * Handles file upload completion and sends message with file URL after both file and thumbnail (if exists) are uploaded.
 */
public class FileUploadCallback implements CompletionHandler<RequestResponse> {
    public final MediaUploadCallback owner;
    /**
     * Single-element arrays shared with the thumbnail callback: successFlags[0] marks this file
     * done, readyFlags[0] marks the thumbnail done or not needed.
     */
    public final boolean[] successFlags;
    public final boolean[] readyFlags;
    public final String fileUrl;
    public final String thumbnailUrl;

    public FileUploadCallback(MediaUploadCallback owner, boolean[] successFlags, boolean[] readyFlags, String fileUrl, String thumbnailUrl) {
        this.owner = owner;
        this.successFlags = successFlags;
        this.readyFlags = readyFlags;
        this.fileUrl = fileUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public void onComplete(RequestResponse completed, NorrerexError norrerexError) {
        if (completed != null && completed.isSuccessful()) {
            successFlags[0] = true;
            // Whichever upload finishes last sends the message; if the thumbnail is still pending,
            // its callback sends instead.
            if (readyFlags[0]) {
                MediaUploadCallback o = owner;
                MessageService.sendMediaMessage(o.uploader, o.requestId, o.fileKey, fileUrl, thumbnailUrl, o.conversationId, o.participants, o.query.getMessageQueryParams(), owner.handler);
            }
        } else {
            // Any file failure ends the whole send and reports once.
            owner.reportFailure(norrerexError);
        }
    }
}
