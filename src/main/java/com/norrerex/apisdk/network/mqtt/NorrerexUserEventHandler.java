package com.norrerex.apisdk.network.mqtt;

import com.norrerex.apisdk.model.User;

/**
 * Realtime user events; each method does nothing unless an implementer overrides it. Some
 * callbacks share a name and differ only by parameters; onUserUnBlocked(User, User) is
 * spelled differently from onUserUnblocked.
 */
public interface NorrerexUserEventHandler {

    default void onOnline(User user) {
    }

    default void onOffline(User user) {
    }

    default void onUserUpdated(User user) {
    }

    default void onUserStatusUpdated(User user) {
    }

    default void onUserBlocked(User user) {
    }

    default void onUserUnblocked(User user) {
    }

    default void onUserBlocked(User user1, User user2) {
    }

    default void onUserUnBlocked(User user1, User user2) {
    }

    default void onFriendAdded(User user) {
    }

    default void onFriendRemoved(String userID) {
    }

    default void onUserBlocked(boolean status, String userId) {
    }

    default void onUserUnblocked(boolean status, String userId) {
    }
}
