/*
 * Carries the messages that Gson maps from the JSON key "response". The public field and its
 * accessor pair read and write one shared list.
 */
package com.norrerex.apisdk.network.response;

import com.norrerex.apisdk.model.Message;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * ListMessageResponse model class to fetch conversation message details
 */
public class ListMessageResponse implements GenericResponse {

    @SerializedName("response")
    public List<Message> messages;

    /**
     * Returns the live list rather than a copy, and null when the key was missing.
     */
    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

}
