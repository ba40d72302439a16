/*
 * Presenter that drives a ContactSelectionView from the Norrerex API and real-time events. Each
 * request goes out through a NorrerexApiClient built from the view's context, with a small
 * callback object that reaches back into this class through the static handleFriendsResponse,
 * handleMoreUsersResponse or getView helpers. The constructor registers the instance for
 * connection, user and conversation events, so presence, block and friend changes edit the view's
 * lists in place and then redraw through refreshList. The view's lists hold the user data; this
 * class keeps only the two display options, the API client and the current user's id.
 */
package com.norrerex.uisdk.contacts.presenter;

import android.util.Log;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.Member;
import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.api.NorrerexApi;
import com.norrerex.apisdk.network.api.NorrerexApiClient;
import com.norrerex.apisdk.network.mqtt.NorrerexConnectionHandler;
import com.norrerex.apisdk.network.mqtt.NorrerexConversationEventHandler;
import com.norrerex.apisdk.network.mqtt.NorrerexUserEventHandler;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.ListUserResponse;
import com.norrerex.apisdk.network.services.query.UserQuery;
import com.norrerex.uisdk.NorrerexUI;
import com.norrerex.uisdk.contacts.view.ContactSelectionView;

import java.util.List;

public class ContactsPresenterImpl implements ContactsPresenter, NorrerexConnectionHandler,
        NorrerexUserEventHandler, NorrerexConversationEventHandler {

    public ContactSelectionView view;
    /**
     * When true, refreshList passes a checked-items count to the view's selectItem; changed
     * through setOptions.
     */
    public boolean showCount = true;
    /**
     * When true, updateBlockedState fetches a user missing from the selected items who has just
     * blocked the current user.
     */
    public boolean fetchUnknownUsers = false;
    public NorrerexApi api;
    /**
     * Read once when the presenter is created; updateUserPresence compares against this copy,
     * while the block handlers read the id from Norrerex afresh on each event.
     */
    public String currentUserId = Norrerex.getInstance().getCurrentUserId();

    public ContactsPresenterImpl(ContactSelectionView view) {
        this.view = view;
        this.api = new NorrerexApiClient(view.getContext());

        // From these three registrations on, the event callbacks below may run and change the
        // view's lists.
        Norrerex.addConnectionHandler(this);
        Norrerex.addUserEventHandler(this);
        Norrerex.addConversationEventHandler(this);
    }

    /**
     * Static accessor that the callback classes use to reach the view.
     */
    public static ContactSelectionView getView(ContactsPresenterImpl presenter) {
        return presenter.view;
    }

    @Override
    public void loadOnlineFriends() {
        // When online users are hidden no request is made and the view's showProgress is called
        // instead.
        if (NorrerexUI.getInstance().isShowOnlineUsers()) {
            // Asks for the first 50 online friends with blocked users excluded; results go to
            // FriendsListCallback.
            UserQuery apiQuery = new UserQuery.Builder()
                    .isOnline(true)
                    .includeBlocked(false)
                    .setLimit(50)
                    .setOffset(0)
                    .build();
            api.getFriendsList(apiQuery, new FriendsListCallback(this));
        } else {
            view.showProgress();
        }
    }

    @Override
    public void searchUsers(String query, List<User> excludedUsers, List<User> excludedMembers) {
        // Only the search text is set, so limit and offset are the builder defaults; the two
        // exclusion lists are applied to the results in SearchResultCallback, not sent with the
        // query.
        UserQuery apiQuery = new UserQuery.Builder()
                .setSearchQuery(query)
                .build();
        api.getFriendsList(apiQuery, new SearchResultCallback(this, excludedUsers, excludedMembers, query));
    }

    @Override
    public void loadUserPage(boolean friends, int currentPage) {
        // The offset is fixed at 0 and the limit at 50, with blocked users included. Friends
        // results go to FriendsPageCallback and blocked ones to BlockedPageCallback, and both
        // replace the view's users through setUsers.
        UserQuery apiQuery = new UserQuery.Builder()
                .setLimit(50)
                .includeBlocked(true)
                .setOffset(0)
                .build();
        if (friends) {
            api.getFriendsList(apiQuery, new FriendsPageCallback(this));
        } else {
            api.getBlockedUsersList(apiQuery, new BlockedPageCallback(this));
        }
    }

    @Override
    public void updateUserPresence(boolean remove, User user) {
        // indexOf matches by equals, so the incoming object can replace an equal entry already
        // listed; -1 means none is listed.
        int index = view.getUsers().indexOf(user);
        // A removal drops the user if present. Otherwise the user is kept or added only when
        // online, not the current user, not blocked in either direction and a friend. Example: an
        // online friend not yet listed is inserted at index 0, ahead of everyone already shown.
        if (remove) {
            if (index >= 0) {
                view.getUsers().remove(index);
            }
        } else if (user.isOnline() && !user.getId().equals(currentUserId) && !user.isBlockedBySender()
                && !user.isBlockedByReceiver() && user.isFriend()) {
            if (index >= 0) {
                view.getUsers().set(index, user);
            } else if (!user.getId().equals(currentUserId)) {
                view.getUsers().add(0, user);
            }
        }
        // The list is redrawn on every call, even when nothing changed.
        refreshList();
    }

    @Override
    public void setOptions(boolean showCount, boolean fetchUnknownUsers) {
        this.showCount = showCount;
        this.fetchUnknownUsers = fetchUnknownUsers;
    }

    @Override
    public void refreshList() {
        // Empty case: with no users and a selected count of 0, the marked item is cleared with -1,
        // the checked-items count is reported when showCount is on, and the empty state is shown.
        if (view.getUsers().size() == 0 && view.getSelectedCount() == 0) {
            view.getCheckedItems().remove(view.getUsers());
            view.markItemRead(-1);
            if (showCount) {
                view.selectItem(view.getCheckedItems().size());
            }
            view.showEmptyState();
        } else {
            // A selected count of -1 hides the progress indicator; otherwise a non-empty checked
            // list gets the user list as its first element.
            if (view.getSelectedCount() == -1) {
                view.hideProgress();
            } else if (!view.getCheckedItems().isEmpty()) {
                view.getCheckedItems().set(0, view.getUsers());
            }
            if (showCount) {
                // The count here is one less than in the empty case. Example: with three checked
                // items, selectItem receives 2.
                view.selectItem(view.getCheckedItems().size() - 1);
            }
            view.markItemRead(0);
        }

        // Checked again on the user list alone: if it is empty while the selected count is
        // nonzero, the 0 marked above is reset to -1.
        if (view.getUsers().size() == 0) {
            view.markItemRead(-1);
        }
        view.selectUserAt(0, null);
    }

    @Override
    public void loadMoreUsers(boolean friends, int page) {
        // The offset is page times 50, matching the limit. Example: page 2 asks for users 100 to
        // 149. Results are appended through FriendsMoreCallback or BlockedMoreCallback.
        UserQuery apiQuery = new UserQuery.Builder()
                .includeBlocked(true)
                .setLimit(50)
                .setOffset(page * 50)
                .build();
        if (friends) {
            api.getFriendsList(apiQuery, new FriendsMoreCallback(this));
        } else {
            api.getBlockedUsersList(apiQuery, new BlockedMoreCallback(this));
        }
    }

    @Override
    public void loadBlocksCount() {
        // An empty query; the total arrives in BlocksCountCallback.
        api.getBlocksCount(new UserQuery.Builder().build(), new BlocksCountCallback(this));
    }

    @Override
    public void loadFriendsCount() {
        // An empty query; the total arrives in FriendsCountCallback.
        api.getFriendsCount(new UserQuery.Builder().build(), new FriendsCountCallback(this));
    }

    @Override
    public void onConnected() {
        view.clearSelection();
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onMemberAdded(Conversation conversation, List<Member> list) {
        Log.e("Member Added", "Member Added");
    }

    @Override
    public void onMemberRemoved(Conversation conversation, List<Member> list) {
        Log.e("Member Removed", "Member Removed");
    }

    @Override
    public void onAdminAdded(Conversation conversation, Member member) {
        Log.e("Admin Added", "Admin Added");
    }

    @Override
    public void onUserUpdated(User user) {
        // updateUser first refreshes the copy in the selected items, then updateUserPresence keeps
        // or adds the user in the main list.
        updateUser(user);
        updateUserPresence(false, user);
    }

    @Override
    public void onOnline(User user) {
        updateUser(user);
        updateUserPresence(false, user);
    }

    @Override
    public void onOffline(User user) {
        updateUser(user);
        // Going offline always means removal from the main user list.
        updateUserPresence(true, user);
    }

    @Override
    public void onUserStatusUpdated(User user) {
        // An online status keeps or adds the user, any other status removes them, matching
        // onOnline and onOffline.
        updateUser(user);
        boolean remove;
        if (user.isOnline()) {
            remove = false;
        } else {
            if (user.isOnline()) {
                return;
            }
            remove = true;
        }
        updateUserPresence(remove, user);
    }

    @Override
    public void onUserBlocked(User blocker, User blockedUser) {
        // If the current user is the one blocked, the other party's id is looked up and its
        // blockedBySender flag is set; otherwise the blocked user's blockedByReceiver flag is set.
        if (blockedUser.getId().equals(Norrerex.getInstance().getCurrentUserId())) {
            updateBlockedState(true, false, blocker.getId());
        } else {
            updateBlockedState(true, true, blockedUser.getId());
        }
    }

    @Override
    public void onUserUnBlocked(User blocker, User blockedUser) {
        // Same mapping as onUserBlocked, with the flag cleared instead of set.
        if (blockedUser.getId().equals(Norrerex.getInstance().getCurrentUserId())) {
            updateBlockedState(false, false, blocker.getId());
        } else {
            updateBlockedState(false, true, blockedUser.getId());
        }
    }

    @Override
    public void onFriendAdded(User user) {
        view.deselectUser(user);
    }

    @Override
    public void onFriendRemoved(String currentUserId) {
        // The user is removed by id through removeUser.
        removeUser(currentUserId);
    }

    private void updateUser(User user) {
        try {
            // Only a user already in the selected items is replaced and redrawn at its position;
            // others are ignored. Any exception from the view is printed and not rethrown, so the
            // event callback returns normally.
            int position = view.getSelectedItems().indexOf(user);
            if (position >= 0) {
                view.getSelectedItems().set(position, user);
                view.selectUserAt(position, user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Updates the block flags of a listed user; a user not in the list who was blocked
    // by the current user is fetched when that option is enabled.
    private void updateBlockedState(boolean users, boolean blocker, String s) {
        try {
            // A User built from the id alone is the lookup key for indexOf.
            int position = view.getSelectedItems().indexOf(new User(s));
            if (position >= 0) {
                // The listed object is changed in place and written back; blocker picks which flag
                // receives the users value.
                User user = (User) view.getSelectedItems().get(position);
                if (blocker) {
                    user.setBlockedByReceiver(users);
                } else {
                    user.setBlockedBySender(users);
                }
                view.getSelectedItems().set(position, user);
                view.deselectUserAt(position, user);
            } else if (fetchUnknownUsers && users && !blocker) {
                fetchUser(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchUser(String userId) {
        // UserFetchCallback hands a non-null result to the view's selectUser.
        api.getUser(userId, new UserFetchCallback(this));
    }

    private void removeUser(String currentUserId) {
        // Only the id is known, so a User built from it serves as the lookup key, and that same
        // object is passed to updateUserAt with the removed index.
        User user = new User(currentUserId);
        int index = view.getSelectedItems().indexOf(user);
        if (index >= 0) {
            view.getSelectedItems().remove(index);
            view.updateUserAt(index, user);
        }
    }

    public static void handleFriendsResponse(ContactsPresenterImpl presenter, ListUserResponse response, NorrerexError error) {
        // Shared by both first-page callbacks.
        presenter.setUsers(response, error);
    }

    private void setUsers(ListUserResponse response, NorrerexError error) {
        // A non-empty list subscribes to those users' events and then replaces the view's users; a
        // null or empty list calls clearAll. With no response the error message goes to
        // removeFilter, and if both are null nothing happens.
        if (response != null) {
            List<User> users = response.getUsers();
            if (users != null && users.size() > 0) {
                Norrerex.getInstance().addSubscriberOnUser(users);
                view.setUsers(users);
            } else {
                view.clearAll();
            }
        } else if (error != null) {
            view.removeFilter(error.getMessage());
        }
    }

    public static void handleMoreUsersResponse(ContactsPresenterImpl presenter, ListUserResponse response, NorrerexError error) {
        presenter.appendUsers(response, error);
    }

    private void appendUsers(ListUserResponse data, NorrerexError error) {
        // A non-empty page subscribes to those users' events and is appended through selectUsers;
        // an empty page calls hideSelection; with no response the error message goes to searchFor.
        if (data != null) {
            List<User> users = data.getUsers();
            if (users.size() > 0) {
                Norrerex.getInstance().addSubscriberOnUser(users);
                view.selectUsers(users);
            } else {
                view.hideSelection();
            }
        } else if (error != null) {
            view.searchFor(error.getMessage());
        }
    }
}
