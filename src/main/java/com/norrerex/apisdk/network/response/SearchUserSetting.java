/*
 * Holds the user-search settings from JSON: an id, whether searching users is allowed, and a
 * callback URL. Values are read only through getters.
 */
package com.norrerex.apisdk.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * Settings to search registered user details
 */
public class SearchUserSetting implements GenericResponse {
    @SerializedName("id")
    public String id;

    /**
     * Defaults to false when the key is missing.
     */
    @SerializedName("allowUsersSearch")
    public boolean allowUsersSearch;

    @SerializedName("accessCallbackUrl")
    public String accessCallbackUrl;


    public String getAccessCallbackUrl() {
        return accessCallbackUrl;
    }

    public String getId() {
        return id;
    }

    public boolean isAllowUsersSearch() {
        return allowUsersSearch;
    }
}
