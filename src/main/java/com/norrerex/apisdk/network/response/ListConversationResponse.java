/*
 * Holds the conversations that Gson reads from the JSON key "response". The public field and its
 * getter and setter all share one list reference.
 */
package com.norrerex.apisdk.network.response;

import com.norrerex.apisdk.model.Conversation;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListConversationResponse implements GenericResponse {

    @SerializedName("response")
    public List<Conversation> conversations;

    /**
     * Returns the stored list itself, not a copy, and null when the body had no "response" key.
     */
    public List<Conversation> getConversation() {
        return conversations;
    }

    public void setConversation(List<Conversation> conversations) {
        this.conversations = conversations;
    }

}
