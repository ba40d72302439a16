package com.norrerex.apisdk.network.services;

import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.services.query.MessageQuery;
import com.norrerex.apisdk.utils.OkHttpUtils;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Handles the response when getting upload URLs for media files
 */
public class MediaUploadCallback implements CompletionHandler<JSONObject> {
    public final MessageService uploader;
    public final String requestId;
    public final String conversationId;
    public final String fileKey;
    public final Set participants;
    public final MessageQuery query;
    public final CompletionHandler handler;
    public final Map requestData;
    public final String localFilePath;
    /**
     * Set by the first failing upload, so a second failure does not report again.
     */
    private boolean failed;
    
    public MediaUploadCallback(MessageService uploader,
                             String requestId,
                             String conversationId,
                             String fileKey,
                             Set participants,
                             MessageQuery query,
                             CompletionHandler handler,
                             Map requestData,
                             String localFilePath) {
        this.uploader = uploader;
        this.requestId = requestId;
        this.conversationId = conversationId;
        this.fileKey = fileKey;
        this.participants = participants;
        this.query = query;
        this.handler = handler;
        this.requestData = requestData;
        this.localFilePath = localFilePath;
    }
    
    @Override
    public void onComplete(JSONObject completed, NorrerexError norrerexError) {
        // A reply for a cancelled request is dropped: nothing is uploaded and the handler is not
        // called.
        if (completed != null && !OkHttpUtils.getCancelledRequest().contains(requestId)) {
            // One-element arrays let both upload callbacks read and set the same flags.
            boolean[] successFlags = new boolean[]{false};
            boolean[] readyFlags = new boolean[]{false};
            
            // Extract URLs from the response
            String uploadUrl = completed.optString("uploadUrl");
            String fileUrl = completed.optString("fileUrl");
            
            String uploadThumbnailUrl = completed.optString("uploadThumbnailUrl");
            String thumbnailUrl = completed.optString("thumbnailUrl");
            
            // Upload thumbnail if available. A missing local file skips the thumbnail, leaving
            // the file upload alone to trigger the send.
            boolean withThumbnail = uploadThumbnailUrl != null && !uploadThumbnailUrl.isEmpty()
                    && localFilePath != null && new File(localFilePath).exists();
            // No thumbnail: marked ready before the file upload starts, so its callback sends.
            readyFlags[0] = !withThumbnail;

            // Upload the main file, whose local path is the file key
            FileUploadCallback fileUploadCallback = new FileUploadCallback(this, successFlags, readyFlags, fileUrl, thumbnailUrl);
            // The main file is always uploaded; the message goes out only once the thumbnail side
            // is also settled.
            MessageService.getApiClient(uploader).uploadFile(uploadUrl, requestId, fileKey, fileUploadCallback);

            if (withThumbnail) {
                // The flag arrays go in reverse order: the thumbnail's success sets
                // readyFlags, which the file callback waits on, and it checks successFlags,
                // which the file callback sets.
                ThumbnailUploadCallback thumbnailUploadCallback = new ThumbnailUploadCallback(this, readyFlags, successFlags, fileUrl, thumbnailUrl);
                MessageService.getApiClient(uploader).uploadFile(uploadThumbnailUrl, requestId, localFilePath, thumbnailUploadCallback);
            }
        } else if (norrerexError != null) {
            // Attaching the original request data lets the caller tell which send failed.
            norrerexError.setRequestData(requestData);
            handler.onComplete(null, norrerexError);
        }
    }

    /**
     * Ends the whole send when the file or its thumbnail fails to upload: reports once, with the
     * original request data attached.
     */
    void reportFailure(NorrerexError norrerexError) {
        if (!failed) {
            failed = true;
            NorrerexError error = norrerexError != null ? norrerexError : new NorrerexError(0, null, null);
            error.setRequestData(requestData);
            handler.onComplete(null, error);
        }
    }
}
