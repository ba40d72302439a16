package com.norrerex.apisdk.network.services;

import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.RequestResponse;

/**
 * Handles thumbnail upload completion and sends message with thumbnail URL after both file and thumbnail (if exists) are uploaded.
 */
public class ThumbnailUploadCallback implements CompletionHandler<RequestResponse> {
    public final MediaUploadCallback owner;
    /**
     * Built with the file callback's arrays swapped, so successFlags[0] here is the file's ready
     * flag and readyFlags[0] is the file's success flag.
     */
    public final boolean[] successFlags;
    public final boolean[] readyFlags;
    public final String fileUrl;
    public final String thumbnailUrl;

    public ThumbnailUploadCallback(MediaUploadCallback owner, boolean[] successFlags, boolean[] readyFlags, String fileUrl, String thumbnailUrl) {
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
            // Sends only if the main file already finished; otherwise the file callback sends when
            // it completes.
            if (readyFlags[0]) {
                MediaUploadCallback o = owner;
                MessageService.sendMediaMessage(o.uploader, o.requestId, o.fileKey, fileUrl, thumbnailUrl, o.conversationId, o.participants, o.query.getMessageQueryParams(), owner.handler);
            }
        } else {
            // A thumbnail failure fails the whole message, even when the file upload succeeded;
            // it reports once.
            owner.reportFailure(norrerexError);
        }
    }
}
