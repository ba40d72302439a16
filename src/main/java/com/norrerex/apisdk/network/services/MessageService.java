package com.norrerex.apisdk.network.services;

import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.network.api.ApiClient;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.services.query.MessageQuery;

import org.json.JSONArray;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Sends messages, and media messages through the upload chain: the upload addresses
 * (MediaUploadCallback), the uploads (FileUploadCallback, ThumbnailUploadCallback), then the
 * message itself.
 */
public class MessageService {

    private final ApiClient apiClient;
    /**
     * Ends with a slash.
     */
    private final String baseUrl;

    public MessageService(ApiClient apiClient, String baseUrl) {
        this.apiClient = apiClient;
        this.baseUrl = baseUrl;
    }

    public static ApiClient getApiClient(MessageService service) {
        return service.apiClient;
    }

    public void sendMessage(Set<String> recipientIds, Map<String, Object> messageQueryParams, CompletionHandler handler) {
        Map<String, Object> params = new HashMap<>(messageQueryParams);
        if (recipientIds != null) {
            params.put("recipientIds", new JSONArray(recipientIds));
        }
        apiClient.sendPostRequest(baseUrl + "messages", params, Message.class, handler);
    }

    /**
     * Asks for the upload addresses of the file (and of its thumbnail when a local thumbnail is
     * given); the chain then uploads and sends. A failure reaches the handler with the message's
     * query as its request data.
     */
    public void sendFileMessage(String localFilePath, String thumbnailPath, Set<String> recipientIds, MessageQuery query, CompletionHandler handler) {
        Map<String, Object> messageParams = query.getMessageQueryParams();
        File file = new File(localFilePath);
        Map<String, Object> params = new HashMap<>();
        params.put("fileName", file.getName());
        params.put("thumbnail", thumbnailPath != null && !thumbnailPath.isEmpty());
        String requestId = (String) messageParams.get("id");
        String conversationId = (String) messageParams.get("conversationId");
        apiClient.sendPostRequest(baseUrl + "messages/upload_url", params, null,
                new MediaUploadCallback(this, requestId, conversationId, localFilePath, recipientIds, query,
                        handler, messageParams, thumbnailPath));
    }

    /**
     * The message of an uploaded file: the query's fields plus the stored file's addresses.
     */
    private void sendMediaMessage(String requestId, String fileKey, String fileUrl, String thumbnailUrl,
                                  String conversationId, Set participants, Map<String, Object> messageQueryParams,
                                  CompletionHandler handler) {
        Map<String, Object> params = new HashMap<>(messageQueryParams);
        params.put("id", requestId);
        params.put("fileName", new File(fileKey).getName());
        params.put("fileSize", String.valueOf(new File(fileKey).length()));
        params.put("fileUrl", fileUrl);
        if (thumbnailUrl != null && !thumbnailUrl.isEmpty()) {
            params.put("thumbnailUrl", thumbnailUrl);
        }
        if (conversationId != null) {
            params.put("conversationId", conversationId);
        }
        sendMessage(participants, params, handler);
    }

    public static void sendMediaMessage(MessageService service, String requestId, String fileKey, String fileUrl,
                                        String thumbnailUrl, String conversationId, Set participants,
                                        Map<String, Object> messageQueryParams, CompletionHandler handler) {
        service.sendMediaMessage(requestId, fileKey, fileUrl, thumbnailUrl, conversationId, participants,
                messageQueryParams, handler);
    }
}
