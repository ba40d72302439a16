/*
 * Callbacks a conversation list view gets when loading starts and when the unread count changes.
 */
package com.norrerex.uisdk.recentchats.callbacks;

public interface ConversationListView {

    void onLoadStarted();
    void onUnreadCountChanged(int unreadCount);
}
