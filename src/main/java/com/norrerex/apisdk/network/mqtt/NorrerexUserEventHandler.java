package com.norrerex.apisdk.network.mqtt;

import com.norrerex.apisdk.model.User;

/**
 * Some callbacks share a name and differ only by parameters; onUserUnBlocked(User, User) is
 * spelled differently from onUserUnblocked.
 */
public interface NorrerexUserEventHandler {

    void onOnline(User user);

    void onOffline(User user);

    void onUserUpdated(User user);

    void onUserStatusUpdated(User user);

    void onUserBlocked(User user);

    void onUserUnblocked(User user);

    void onUserBlocked(User user1, User user2);

    void onUserUnBlocked(User user1, User user2);

    void onFriendAdded(User user);

    void onFriendRemoved(String userID);

    void onUserBlocked(boolean status, String userId);

    void onUserUnblocked(boolean status, String userId);
}
