package com.norrerex.apisdk.network.services;

import com.norrerex.apisdk.network.api.ApiClient;
import com.norrerex.apisdk.network.response.CompletionHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Conversation calls that take more than one request: the profile-photo chain.
 */
public class ServiceContext {

    private final ApiClient apiClient;
    /**
     * Ends with a slash.
     */
    private final String baseUrl;

    public ServiceContext(ApiClient apiClient, String baseUrl) {
        this.apiClient = apiClient;
        this.baseUrl = baseUrl;
    }

    public static ApiClient getApiClient(ServiceContext service) {
        return service.apiClient;
    }

    public static String getBaseUrl(ServiceContext service) {
        return service.baseUrl;
    }

    /**
     * Asks where to upload the picture; UploadUrlCallback then uploads it and
     * ProfileImageUploadCallback saves its address on the conversation.
     */
    public void updateConversationProfilePhoto(String conversationId, String localFilePath, CompletionHandler handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("fileName", new File(localFilePath).getName());
        apiClient.sendPostRequest(baseUrl + "conversations/" + conversationId + "/upload_url", params, null,
                new UploadUrlCallback(this, localFilePath, conversationId, handler));
    }
}
