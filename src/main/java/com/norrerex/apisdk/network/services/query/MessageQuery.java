/*
 * Builds the body of a send-message request as a map keyed by the server's field names; build
 * copies the map so the builder can be reused. Values are strings, a JSONArray, or a JSONObject
 * (or JSONObject.NULL) for model objects. MessageService copies this map, and for a file message
 * it also reads "id" and "conversationId" from it.
 */
package com.norrerex.apisdk.network.services.query;

import com.google.gson.Gson;
import com.norrerex.apisdk.model.Location;
import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.model.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The payload of a message to send.
 */
public class MessageQuery {

    /**
     * Returned without a copy; a caller's changes affect this query's later requests.
     */
    private final Map<String, Object> messageQueryParams;

    private MessageQuery(Builder builder) {
        this.messageQueryParams = new HashMap<>(builder.params);
    }

    /**
     * The request body: "id" is the client's message id, and "conversationId" or "userId" the
     * addressee.
     */
    public Map<String, Object> getMessageQueryParams() {
        return messageQueryParams;
    }

    public static class Builder {
        private final Map<String, Object> params = new HashMap<>();

        public Builder setMessageId(String id) {
            params.put("id", id);
            return this;
        }

        public Builder setConversationId(String conversationId) {
            params.put("conversationId", conversationId);
            return this;
        }

        /**
         * The receiver of a one-to-one message whose conversation does not exist yet.
         */
        public Builder setUserId(String userId) {
            params.put("userId", userId);
            return this;
        }

        public Builder setMessageBody(String body) {
            params.put("body", body);
            return this;
        }

        public Builder setMessageAttachmentType(String type) {
            params.put("messageAttachmentType", type);
            return this;
        }

        public Builder setCreatedAt(String createdAt) {
            params.put("createdAt", createdAt);
            return this;
        }

        public Builder setOwnerId(String ownerId) {
            params.put("ownerId", ownerId);
            return this;
        }

        public Builder setOwner(User owner) {
            // Stored as a JSONObject made from the Gson form of the User; a null owner becomes
            // JSONObject.NULL, so the key stays present with a JSON null.
            params.put("owner", toJson(owner));
            return this;
        }

        /**
         * "normal", or "reply" with a quoted message.
         */
        public Builder setType(String type) {
            params.put("type", type);
            return this;
        }

        public Builder setQuoteMessage(Message quoted) {
            if (quoted != null) {
                // Only the quoted message's id is sent; a null quote leaves any earlier parentId
                // in place.
                params.put("parentId", quoted.getId());
            }
            return this;
        }

        /**
         * The mentions: [{userId, wordCount, order}].
         */
        public Builder setTaggedMemberArray(JSONArray taggedMembers) {
            params.put("taggedMembers", taggedMembers);
            return this;
        }

        public Builder setLocation(Location location) {
            params.put("location", toJson(location));
            return this;
        }

        public Builder setGifSticker(String originalUrl, String thumbnailUrl, String fileUrl) {
            // All three keys are set even when an argument is null.
            params.put("originalUrl", originalUrl);
            params.put("thumbnailUrl", thumbnailUrl);
            params.put("fileUrl", fileUrl);
            return this;
        }

        public MessageQuery build() {
            return new MessageQuery(this);
        }

        private static Object toJson(Object model) {
            try {
                // Serializes with Gson, then parses the text into an org.json object; a null model
                // or a parse failure both give JSONObject.NULL.
                return model == null ? JSONObject.NULL : new JSONObject(new Gson().toJson(model));
            } catch (JSONException e) {
                return JSONObject.NULL;
            }
        }
    }
}
