/*
 * Builds two separate maps: string query parameters for a user list and boolean fields for a
 * profile-update body. build copies both, and each getter returns its own map without copying.
 * Each setter overwrites its key, and one query may carry both kinds.
 */
package com.norrerex.apisdk.network.services.query;

import java.util.HashMap;
import java.util.Map;

/**
 * Filters and paging of a user list, and the fields of a profile update.
 */
public class UserQuery {

    private final Map<String, String> queryParams;
    /**
     * Unlike the query parameters, these values stay Boolean objects, not text.
     */
    private final Map<String, Object> updateParams;

    private UserQuery(Builder builder) {
        // Copying lets the builder be reused without changing a query already built.
        this.queryParams = new HashMap<>(builder.params);
        this.updateParams = new HashMap<>(builder.updates);
    }

    /**
     * The query string parameters of a list request.
     */
    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    /**
     * The body of a profile update.
     */
    public Map<String, Object> getUpdateParams() {
        return updateParams;
    }

    public static class Builder {
        private final Map<String, String> params = new HashMap<>();
        private final Map<String, Object> updates = new HashMap<>();

        public Builder setLimit(int limit) {
            // Example: setLimit(10).setOffset(30) gives {"limit":"10","offset":"30"}.
            params.put("limit", String.valueOf(limit));
            return this;
        }

        public Builder setOffset(int offset) {
            params.put("offset", String.valueOf(offset));
            return this;
        }

        public Builder setSearchQuery(String searchQuery) {
            params.put("searchQuery", searchQuery);
            return this;
        }

        public Builder includeBlocked(boolean include) {
            params.put("includeBlocked", String.valueOf(include));
            return this;
        }

        public Builder isOnline(boolean online) {
            params.put("isOnline", String.valueOf(online));
            return this;
        }

        public Builder setVisibility(boolean visibility) {
            // This goes into the update body, not the query string.
            updates.put("visibility", visibility);
            return this;
        }

        public Builder setNotification(boolean notification) {
            updates.put("notification", notification);
            return this;
        }

        public UserQuery build() {
            return new UserQuery(this);
        }
    }
}
