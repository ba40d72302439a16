/*
 * Maps a login reply into an access token, the user object and its userId, exposed through getters
 * over public fields.
 */
package com.norrerex.apisdk.network.response;

import com.norrerex.apisdk.model.User;
import com.google.gson.annotations.SerializedName;

/**
 * Login response model
 */
public class LoginResponse implements GenericResponse {
    /**
     * The token is read from the JSON key "id", not from a token-named key.
     */
    @SerializedName("id")
    public String accessToken;

    @SerializedName("user")
    public User user;

    @SerializedName("userId")
    public String userId;

    public String getAccessToken() {
        return accessToken;
    }

    public User getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }
}
