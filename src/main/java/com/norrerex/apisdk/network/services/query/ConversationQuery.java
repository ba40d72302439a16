/*
 * Collects string query parameters in a builder; build copies them into the query, so later setter
 * calls on the builder leave queries that were already built unchanged. Each setter overwrites its
 * key, so the last call wins, and numbers and booleans are stored as text.
 */
package com.norrerex.apisdk.network.services.query;

import java.util.HashMap;
import java.util.Map;

/**
 * Filters and paging of a conversation list, also used for a conversation's message pages.
 */
public class ConversationQuery {

    /**
     * Returned without a copy, so a caller's changes show up in later uses of this query.
     */
    private final Map<String, String> queryParams;

    private ConversationQuery(Builder builder) {
        this.queryParams = new HashMap<>(builder.params);
    }

    /**
     * The query string parameters of the request.
     */
    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public static class Builder {
        private final Map<String, String> params = new HashMap<>();

        public Builder setInclude(String include) {
            params.put("include", include);
            return this;
        }

        public Builder setLimit(int limit) {
            // Example: setLimit(20).setOffset(40) stores "20" and "40".
            params.put("limit", String.valueOf(limit));
            return this;
        }

        public Builder setOffset(int offset) {
            params.put("offset", String.valueOf(offset));
            return this;
        }

        public Builder isGroup(boolean isGroup) {
            params.put("isGroup", String.valueOf(isGroup));
            return this;
        }

        public Builder includeActiveConversations(boolean include) {
            params.put("includeActiveConversations", String.valueOf(include));
            return this;
        }

        public Builder includeDeletedConversations(boolean include) {
            params.put("includeDeletedConversations", String.valueOf(include));
            return this;
        }

        public Builder setSearchQuery(String searchQuery) {
            // A null value is kept under the key rather than left out.
            params.put("searchQuery", searchQuery);
            return this;
        }

        /**
         * Comma-separated attachment types of the messages to list.
         */
        public Builder setMessageAttachmentType(String types) {
            params.put("messageAttachmentType", types);
            return this;
        }

        public ConversationQuery build() {
            return new ConversationQuery(this);
        }
    }
}
