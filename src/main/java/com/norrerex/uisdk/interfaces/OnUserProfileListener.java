package com.norrerex.uisdk.interfaces;

/**
 * Receives a conversation id, not a user id, when opening a profile screen.
 */
public interface OnUserProfileListener {

    /**
     * Called when an item is clicked.
     *
     * @param conversationId Conversation id of the conversation for which the profile screen has to be shown
     */
    void redirectToUser(String conversationId);
}
