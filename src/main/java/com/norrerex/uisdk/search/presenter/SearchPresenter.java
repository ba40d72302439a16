/*
 * Declares the search actions a view can ask for: loading search settings, friends, group
 * conversations and recent items; running query searches with exclusion lists; and detach to stop
 * event delivery.
 */
package com.norrerex.uisdk.search.presenter;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.User;

import java.util.List;

public interface SearchPresenter {

    void loadSearchSettings();

    void searchUsers(String query, List<User> excluded);

    void searchFriends(String query, List<User> excluded);

    void loadFriends();

    void searchConversations(String query, List<Conversation> excluded);

    void loadGroupConversations();

    void loadRecentUsers();

    void loadRecentConversations();

    void detach();
}
