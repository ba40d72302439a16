/*
 * Second step of a profile image change: once the image file is uploaded, it records the new image
 * URL on the conversation with a PUT, or passes the failure to the caller's handler. It reads the
 * service, conversation id and handler from the UploadUrlCallback that created it.
 */
package com.norrerex.apisdk.network.services;

import com.norrerex.apisdk.network.api.ApiClient;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.RequestResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles profile image upload completion.
 */
public class ProfileImageUploadCallback implements CompletionHandler<RequestResponse> {
    public final UploadUrlCallback parent;
    public final String profileImageUrl;
    
    public ProfileImageUploadCallback(UploadUrlCallback parent, String profileImageUrl) {
        this.parent = parent;
        this.profileImageUrl = profileImageUrl;
    }
    
    @Override
    public void onComplete(RequestResponse completed, NorrerexError norrerexError) {
        // A null response counts as a failure, just like an unsuccessful one, and neither sends
        // the PUT.
        if (completed != null && completed.isSuccessful()) {
            Map<String, Object> updateProfileRequestData = new HashMap<>();
            updateProfileRequestData.put("profileImageUrl", profileImageUrl);
            
            ServiceContext context = parent.service;
            ApiClient apiClient = ServiceContext.getApiClient(context);
            String baseUrl = ServiceContext.getBaseUrl(context);
            // No separator is added, so baseUrl needs a trailing slash; for example, base "api/"
            // and id 42 give "api/conversations/42/update_profile".
            String endpoint = baseUrl + "conversations/" + parent.conversationId + "/update_profile";
            
            // The PUT's own result goes straight to the original handler, so the caller hears from
            // this request rather than from the upload.
            apiClient.sendPutRequest(endpoint, updateProfileRequestData, RequestResponse.class, parent.completionHandler);
        } else {
            parent.completionHandler.onComplete(null, norrerexError);
        }
    }
}
