/*
 * Receives the string id of a conversation to open.
 */
package com.norrerex.uisdk.interfaces;

public interface OnConversationClickListener {
    void onConversationOpen(String conversationId);
}
