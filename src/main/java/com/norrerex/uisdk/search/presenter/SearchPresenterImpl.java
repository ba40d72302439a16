/*
 * Connects a SearchView to the API and to live user and conversation events. Each search or load
 * call builds a query and passes a handler object that later writes the response into the view
 * through getAdapter. The constructor registers this presenter for events, so detach must be
 * called when the view goes away. Event callbacks find rows in the view's recent items by building
 * a bare SearchItem from an id, which works because SearchItem equality is by id. They then update
 * or remove that row and pass its position to the view.
 */
package com.norrerex.uisdk.search.presenter;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.Member;
import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.api.NorrerexApi;
import com.norrerex.apisdk.network.api.NorrerexApiClient;
import com.norrerex.apisdk.network.mqtt.NorrerexConversationEventHandler;
import com.norrerex.apisdk.network.mqtt.NorrerexUserEventHandler;
import com.norrerex.apisdk.network.services.query.ConversationQuery;
import com.norrerex.apisdk.network.services.query.UserQuery;
import com.norrerex.uisdk.search.item.SearchItem;
import com.norrerex.uisdk.search.view.SearchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchPresenterImpl implements SearchPresenter,
        NorrerexUserEventHandler,
        NorrerexConversationEventHandler {

    public SearchView adapter;
    public NorrerexApi api;
    /**
     * Read once at construction; used to skip typing events from the current user.
     */
    public String currentUserId = Norrerex.getInstance().getCurrentUserId();

    public SearchPresenterImpl(SearchView adapter) {
        this.adapter = adapter;
        api = new NorrerexApiClient(adapter.getContext());

        Norrerex.addUserEventHandler(this);
        Norrerex.addConversationEventHandler(this);
    }

    @Override
    public void detach() {
        Norrerex.removeUserEventHandler(this);
        Norrerex.removeConversationEventHandler(this);
    }

    @Override
    public void loadSearchSettings() {
        api.getSearchAllUsersSettings(new SearchSettingsHandler(this));
    }

    @Override
    public void searchUsers(String query, List<User> excluded) {
        // Only the first page is requested: offset 0 and at most 50 users.
        UserQuery userQuery = new UserQuery.Builder()
                .setLimit(50)
                .setSearchQuery(query)
                .setOffset(0)
                .build();
        api.getAllUserList(userQuery, new UserSearchHandler(this, excluded, query));
    }

    @Override
    public void loadGroupConversations() {
        ConversationQuery conversationQuery = new ConversationQuery.Builder()
                .isGroup(true)
                .includeActiveConversations(true)
                .setInclude("members")
                .setLimit(30)
                .setOffset(0)
                .build();
        api.getConversationsList(conversationQuery, new ConversationsLoadHandler(this));
    }

    @Override
    public void searchFriends(String query, List<User> excluded) {
        // includeBlocked asks for blocked friends as well, so the resulting rows may carry block
        // flags.
        UserQuery userQuery = new UserQuery.Builder()
                .setLimit(50)
                .includeBlocked(true)
                .setSearchQuery(query)
                .setOffset(0)
                .build();
        api.getFriendsList(userQuery, new FriendSearchHandler(this, excluded, query));
    }

    @Override
    public void searchConversations(String query, List<Conversation> excluded) {
        // Uses the same filter as loadGroupConversations, plus the search text and the exclusion
        // of deleted conversations; only the first 30 are returned.
        ConversationQuery conversationQuery = new ConversationQuery.Builder()
                .isGroup(true)
                .includeActiveConversations(true)
                .setInclude("members")
                .includeDeletedConversations(false)
                .setLimit(30)
                .setSearchQuery(query)
                .setOffset(0)
                .build();
        api.getConversationsList(conversationQuery, new ConversationSearchHandler(this, excluded, query));
    }

    @Override
    public void loadRecentUsers() {
        // Precondition: the view's item list must not be empty, or get(0) throws. An ArrayList in
        // the first slot is removed before the scan.
        if (adapter.getAdapterItems().get(0) instanceof ArrayList) {
            adapter.getAdapterItems().remove(0);
        }
        // Only User entries become recent rows, and each of their ids is also passed to
        // addSubscriberOnUser.
        for (Iterator iterator = adapter.getAdapterItems().iterator(); iterator.hasNext(); ) {
            Object object = iterator.next();
            if (object instanceof User) {
                User user = (User) object;
                subscribeUser(user.getId());
                adapter.getRecentItems().add(new SearchItem(user));
            }
        }
        adapter.clearResults();
    }

    @Override
    public void loadRecentConversations() {
        // The sort runs in place on the view's result list, so recent rows are added in title
        // order; every result must be a Conversation or the cast fails.
        sortConversations();
        for (Object conversation : adapter.getSearchResults()) {
            adapter.getRecentItems().add(new SearchItem((Conversation) conversation));
        }
        adapter.clearResults();
    }

    @Override
    public void loadFriends() {
        UserQuery userQuery = new UserQuery.Builder()
                .setLimit(50)
                .includeBlocked(true)
                .setOffset(0)
                .build();
        api.getFriendsList(userQuery, new FriendsLoadHandler(this));
    }

    /**
     * Static accessor the handler classes use to reach the view.
     */
    public static SearchView getAdapter(SearchPresenterImpl presenter) {
        return presenter.adapter;
    }

    @Override
    public void onTypingStatusUpdated(Conversation conversation, User user, boolean isTyping) {
        updateTypingStatus(user.getId(), conversation.getConversationId(), isTyping);
    }

    @Override
    public void onUserLeft(Conversation conversation) {
        // A conversation item never equals a user item, so this only removes the conversation row
        // with the same id.
        removeItem(new SearchItem(conversation));
    }

    @Override
    public void onFriendRemoved(String userId) {
        removeItem(new SearchItem(new User(userId)));
    }

    @Override
    public void onOffline(User user) {
        // The row is replaced by a fresh item built from the event's user, so its title carries no
        // query highlight and its selected flag resets to false.
        replaceItem(new SearchItem(user));
    }

    @Override
    public void onOnline(User user) {
        replaceItem(new SearchItem(user));
    }

    @Override
    public void onUserBlocked(boolean isByReceiver, String userId) {
        updateBlockStatus(true, isByReceiver, userId);
    }

    @Override
    public void onUserUnblocked(boolean isByReceiver, String userId) {
        updateBlockStatus(false, isByReceiver, userId);
    }

    @Override
    public void onUserUpdated(User unblockedBy) {
        replaceItem(new SearchItem(unblockedBy));
    }

    @Override
    public void onConversationAdminAdded(String conversationId, String userId, boolean isAdmin) {
        updateAdminStatus(userId, conversationId, isAdmin);
    }

    @Override
    public void onConversationDeleted(Conversation conversation) {
        removeItem(new SearchItem(conversation));
    }

    @Override
    public void onConversationUpdated(Conversation conversation) {
        replaceItem(new SearchItem(conversation));
    }

    private void subscribeUser(String userId) {
        Norrerex.getInstance().addSubscriberOnUser(userId);
    }

    /**
     * Only a matching row in the recent items is changed. The flag is set on the stored item, and
     * then both of its flags are copied onto its Conversation and User models. Any exception is
     * printed and swallowed.
     */
    private void updateBlockStatus(boolean isBlocked, boolean isByReceiver, String userId) {
        try {
            SearchItem userItem = new SearchItem(new User(userId));
            int position = adapter.getRecentItems().indexOf(userItem);

            if (position >= 0) {
                userItem = adapter.getRecentItems().get(position);
                if (isByReceiver) {
                    userItem.setBlockedByReceiver(isBlocked);
                } else {
                    userItem.setBlockedBySender(isBlocked);
                }
                Conversation conversation = userItem.getConversation();
                User user = userItem.getUser();

                if (conversation != null) {
                    conversation.setBlockedByReceiver(userItem.isBlockedByReceiver());
                    conversation.setBlockedBySender(userItem.blockedBySender);
                }
                if (user != null) {
                    user.setBlockedByReceiver(userItem.isBlockedByReceiver());
                    user.setBlockedBySender(userItem.blockedBySender);
                }
                // The index found in the recent items is also the index given to addResultItem, as
                // in the other update paths.
                adapter.addResultItem(position, userItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void replaceItem(SearchItem item) {
        // contains and indexOf both use SearchItem.equals, so rows match by user or conversation
        // id, not by content.
        if (adapter.getRecentItems().contains(item)) {
            int index = adapter.getRecentItems().indexOf(item);
            adapter.getRecentItems().set(index, item);
            adapter.addResultItem(index, item);
        }
    }

    private void removeItem(SearchItem item) {
        int index = adapter.getRecentItems().indexOf(item);
        if (index >= 0) {
            adapter.getRecentItems().remove(index);
            // The index of the removed row is passed to setVisibleTab.
            adapter.setVisibleTab(index);
        }
    }

    private void updateAdminStatus(String memberId, String conversationId, boolean isAdmin) {
        // Precondition: the stored conversation's member map must contain memberId, or member is
        // null and setAdmin throws. The row is rebuilt with the one-argument constructor, so any
        // title highlight is lost.
        SearchItem conversationItem = new SearchItem(new Conversation(conversationId));
        int index = adapter.getRecentItems().indexOf(conversationItem);
        if (index >= 0) {
            Conversation conversation = adapter.getRecentItems().get(index).getConversation();
            Map<String, Member> membersList = conversation.getMembersListMap();
            Member member = membersList.get(memberId);
            member.setAdmin(isAdmin);
            membersList.put(memberId, member);
            conversation.setMembersListMap(membersList);
            conversationItem = new SearchItem(conversation);
            adapter.getRecentItems().set(index, conversationItem);
            adapter.addResultItem(index, conversationItem);
        }
    }

    private void updateTypingStatus(String userId, String conversationId, boolean isTyping) {
        SearchItem conversationItem = new SearchItem(new Conversation(conversationId));
        int index = adapter.getRecentItems().indexOf(conversationItem);
        if (index >= 0 && !userId.equals(currentUserId)) {
            Conversation conversation = adapter.getRecentItems().get(index).getConversation();
            // A fresh map keyed by user id is built from the members list instead of reusing
            // getMembersListMap. The typing user must be in that list, or member is null and
            // setTyping throws.
            Map<String, Member> membersListMap = new HashMap<>();
            for (int i = 0; i < conversation.getMembersList().size(); i++) {
                membersListMap.put(conversation.getMembersList().get(i).getUserId(), conversation.getMembersList().get(i));
            }
            Member member = membersListMap.get(userId);
            member.setTyping(isTyping);
            membersListMap.put(userId, member);
            conversation.setMembersListMap(membersListMap);
            conversation.fetchTypingText();

            conversationItem = new SearchItem(conversation);
            adapter.getRecentItems().set(index, conversationItem);
            adapter.addResultItem(index, conversationItem);
        }
    }

    private void sortConversations() {
        // The comparator casts each entry, so getSearchResults must hold only Conversations.
        Collections.sort(adapter.getSearchResults(), new ConversationTitleComparator(this));
    }
}
