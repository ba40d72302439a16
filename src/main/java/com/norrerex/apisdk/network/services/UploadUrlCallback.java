/*
 * First step of a profile image change: from the JSON answer it takes an upload URL and the
 * image's final URL, uploads the local file to the first, and hands the second to a
 * ProfileImageUploadCallback, which then updates the conversation.
 */
package com.norrerex.apisdk.network.services;

import com.norrerex.apisdk.network.api.ApiClient;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;

import org.json.JSONObject;

/**
 * Handles the response when getting upload URL for profile image
 */
public class UploadUrlCallback implements CompletionHandler<JSONObject> {
    public final ServiceContext service;
    public final String filePath;
    public final String conversationId;
    public final CompletionHandler completionHandler;
    
    public UploadUrlCallback(ServiceContext service, String filePath, String conversationId, CompletionHandler completionHandler) {
        this.service = service;
        this.filePath = filePath;
        this.conversationId = conversationId;
        this.completionHandler = completionHandler;
    }
    
    @Override
    public void onComplete(JSONObject completed, NorrerexError norrerexError) {
        if (completed != null) {
            // optString returns an empty string, not null, when the key is missing.
            String uploadUrl = completed.optString("uploadUrl");
            String profileImageUrl = completed.optString("fileUrl");
            
            ApiClient apiClient = ServiceContext.getApiClient(service);
            // filePath fills both the request id slot and the local file slot; in
            // MediaUploadCallback the id slot holds requestId instead.
            apiClient.uploadFile(uploadUrl, filePath, filePath, new ProfileImageUploadCallback(this, profileImageUrl));
        } else if (norrerexError != null) {
            completionHandler.onComplete(null, norrerexError);
        }
    }
}
