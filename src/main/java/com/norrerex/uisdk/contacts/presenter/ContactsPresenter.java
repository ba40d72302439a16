/*
 * Contract for a contacts presenter: loading online friends, first and later pages of friends or
 * blocked users, searching, fetching the two totals, applying live presence changes, setting
 * display options and refreshing the list.
 */
package com.norrerex.uisdk.contacts.presenter;

import com.norrerex.apisdk.model.User;

import java.util.List;

public interface ContactsPresenter {

    void loadOnlineFriends();
    void searchUsers(String query, List<User> friends, List<User> onlineFriends);
    void loadUserPage(boolean friends, int currentPage);
    void updateUserPresence(boolean remove, User user);

    void setOptions(boolean showCount, boolean fetchUnknownUsers);
    void refreshList();
    void loadMoreUsers(boolean friends, int page);
    void loadBlocksCount();
    void loadFriendsCount();
}
