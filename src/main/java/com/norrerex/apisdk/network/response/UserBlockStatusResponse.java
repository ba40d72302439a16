/*
 * Holds both directions of blocking between the logged-in user and a recipient, as two flags that
 * Gson reads from JSON.
 */
package com.norrerex.apisdk.network.response;

import com.google.gson.annotations.SerializedName;

public class UserBlockStatusResponse implements GenericResponse {

    /**
     * False when the key is missing.
     */
    @SerializedName("loginUserBlockedRecipient")
    public boolean loginUserBlockedRecipient;

    /**
     * The JSON key has a lowercase "blocked", unlike the field name, and key matching is
     * case-sensitive, so it must match the server's spelling.
     */
    @SerializedName("recipientblockedLoginUser")
    public boolean recipientBlockedLoginUser;

    public boolean isLoginUserBlockedRecipient() {
        return loginUserBlockedRecipient;
    }

    public boolean isRecipientBlockedLoginUser() {
        return recipientBlockedLoginUser;
    }

    public void setLoginUserBlockedRecipient(boolean loginUserBlockedRecipient) {
        this.loginUserBlockedRecipient = loginUserBlockedRecipient;
    }

    public void setRecipientBlockedLoginUser(boolean recipientBlockedLoginUser) {
        this.recipientBlockedLoginUser = recipientBlockedLoginUser;
    }
}
