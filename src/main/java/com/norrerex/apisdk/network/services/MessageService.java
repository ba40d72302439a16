package com.norrerex.apisdk.network.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.network.api.ApiClient;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.services.query.MessageQuery;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Sends messages, and media messages through the upload chain: the upload addresses
 * (MediaUploadCallback), the uploads (FileUploadCallback, ThumbnailUploadCallback), then the
 * message itself.
 */
public class MessageService {

    private final Context context;
    private final ApiClient apiClient;
    /**
     * Ends with a slash.
     */
    private final String baseUrl;

    public MessageService(Context context, ApiClient apiClient, String baseUrl) {
        this.context = context;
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
     * Asks for the upload addresses of the file (and of a thumbnail for a video); the chain then
     * uploads and sends. A failure reaches the handler with the message's query as its request
     * data.
     */
    public void sendFileMessage(String localFilePath, String caption, Set<String> recipientIds, MessageQuery query, CompletionHandler handler) {
        Map<String, Object> messageParams = query.getMessageQueryParams();
        if (caption != null) {
            messageParams.put("body", caption);
        }
        File file = new File(localFilePath);
        String thumbnailPath = createVideoThumbnail(file);
        Map<String, Object> params = new HashMap<>();
        params.put("fileName", file.getName());
        params.put("thumbnail", thumbnailPath != null);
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

    /**
     * A JPEG frame of a video file in the cache folder, or null for any other file.
     */
    private String createVideoThumbnail(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mime = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (mime == null || !mime.startsWith("video/")) {
            return null;
        }
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        if (frame == null) {
            return null;
        }
        File thumbnail = new File(context.getCacheDir(), file.getName() + "_thumb.jpg");
        try (FileOutputStream out = new FileOutputStream(thumbnail)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return thumbnail.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
