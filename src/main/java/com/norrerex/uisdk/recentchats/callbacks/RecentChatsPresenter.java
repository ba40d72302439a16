/*
 * Keeps a recent-chats list in step with the server and with live events. The constructor
 * registers the presenter for connection, user and conversation events, and loads go through the
 * API in pages of 30 with members included, handing results to callback objects that receive the
 * presenter. Almost every event handler finds its conversation by building a Conversation that
 * carries only an ID and asking the view's item list for indexOf, so matching depends on
 * Conversation's equals. The handler then changes that item in place and tells the view to update,
 * move or remove it. The view's item list is the only shared state, so every change goes through
 * view.getItems().
 */
package com.norrerex.uisdk.recentchats.callbacks;

import android.util.Log;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.Member;
import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.api.NorrerexApi;
import com.norrerex.apisdk.network.api.NorrerexApiClient;
import com.norrerex.apisdk.network.mqtt.NorrerexConnectionHandler;
import com.norrerex.apisdk.network.mqtt.NorrerexConversationEventHandler;
import com.norrerex.apisdk.network.mqtt.NorrerexUserEventHandler;
import com.norrerex.apisdk.network.services.query.ConversationQuery;
import com.norrerex.uisdk.recentchats.view.RecentChatsView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the list's loader and as the receiver of three kinds of push events, turning each into
 * an edit of the view's items.
 */
public class RecentChatsPresenter implements ConversationListView, NorrerexConnectionHandler,
        NorrerexUserEventHandler, NorrerexConversationEventHandler {

    /**
     * Read once when the presenter is built and used only to keep the current user's own messages
     * from raising the unread count; the other handlers ask Norrerex for the current user ID at
     * call time.
     */
    public String currentUserId = Norrerex.getInstance().getCurrentUserId();
    public RecentChatsView view;
    public NorrerexApi api;

    /**
     * Registration happens here, so events can arrive as soon as the constructor returns. The view
     * must already be able to supply a context and its item list.
     */
    public RecentChatsPresenter(RecentChatsView view) {
        this.view = view;
        this.api = new NorrerexApiClient(view.getContext());
        Norrerex.addConnectionHandler(this);
        Norrerex.addUserEventHandler(this);
        Norrerex.addConversationEventHandler(this);
    }

    /**
     * The static helpers give outside code that holds a presenter, such as the callback objects
     * created below, access to its private subscription and sorting steps.
     */
    public static RecentChatsView getView(RecentChatsPresenter presenter) {
        return presenter.view;
    }

    public static void subscribeConversations(RecentChatsPresenter presenter, List<Conversation> conversations) {
        presenter.subscribeToConversations(conversations);
    }

    /**
     * Passes a single conversation to subscribeToUser, so a group chat or one with no receiver is
     * ignored.
     */
    public static void subscribeConversation(RecentChatsPresenter presenter, Conversation conversation) {
        presenter.subscribeToUser(conversation);
    }

    public static void sortConversationsFor(RecentChatsPresenter presenter) {
        presenter.sortConversations();
    }

    /**
     * Loads the first page: offset 0, up to 30 conversations, members included.
     * ConversationsRefreshCallback receives the result.
     */
    @Override
    public void onLoadStarted() {
        ConversationQuery conversationQuery = new ConversationQuery.Builder()
                .setInclude("members")
                .setLimit(30)
                .setOffset(0).build();
        api.getConversationsList(conversationQuery, new ConversationsRefreshCallback(this));
    }

    /**
     * Loads the page of up to 30 conversations that starts at the given offset, so 30 asks for the
     * second page and 60 for the third. ConversationsLoadCallback receives it, which keeps paging
     * apart from the first-page refresh.
     */
    @Override
    public void onUnreadCountChanged(int offset) {
        ConversationQuery conversationQuery = new ConversationQuery.Builder()
                .setInclude("members")
                .setLimit(30)
                .setOffset(offset)
                .build();
        api.getConversationsList(conversationQuery, new ConversationsLoadCallback(this));
    }

    /**
     * Fetches one conversation with its members and no paging. ConversationUpdateCallback receives
     * it; this is the path for a message that arrives in a chat the list does not hold yet.
     */
    public void fetchSingleChat(String conversationId) {
        ConversationQuery conversationQuery = new ConversationQuery.Builder()
                .setInclude("members")
                .build();
        Log.e("Api call from: ", "findSingleChat api called!");
        api.getConversation(conversationId, conversationQuery, new ConversationUpdateCallback(this));
    }

    /**
     * Either updates the matching chat's last message and unread count and moves it to the top, or
     * fetches the chat when it is not in the list. The new message then shows through the fetched
     * conversation instead of being added here.
     */
    private void addMessageToChat(Message message) {
        Conversation targetChat = new Conversation(message.getConversationId());
        int index = view.getItems().indexOf(targetChat);
        if (index >= 0) {
            targetChat = (Conversation) view.getItems().get(index);
            targetChat.setMessage(message);
            // A null unread count counts as zero, so the first message gives 1. A count of 4
            // becomes 5. The current user's own messages are never unread.
            if (!currentUserId.equals(message.getOwnerId())) {
                targetChat.setUnreadMessageCount(targetChat != null && targetChat.getUnreadMessageCount() != null ?
                        targetChat.getUnreadMessageCount() + 1 : 1);
            }
            // The chat moves to the top for any message, including one the current user sent, even
            // though that message leaves the unread count unchanged.
            view.moveConversationToTop(targetChat);
        } else {
            // Conversation not in the list yet, fetch it from the server
            Log.e("Api call from: ", "addMessageInChat api called!");
            // targetChat is still the ID-only instance here, so only its conversation ID is used.
            fetchSingleChat(targetChat.getConversationId());
        }
    }

    /**
     * Only one-to-one chats with a known receiver lead to a user subscription. Group chats and a
     * null conversation are skipped quietly.
     */
    private void subscribeToUser(Conversation conversation) {
        if (conversation == null || conversation.isGroupChat() || conversation.getReceiverUserModel() == null) {
            return;
        }
        Norrerex.getInstance().addSubscriberOnUser(conversation.getReceiverUserModel().getId());
    }

    /**
     * Subscribes chat by chat; an empty list does nothing.
     */
    private void subscribeToConversations(List<Conversation> conversationList) {
        for (Conversation conversation : conversationList) {
            subscribeToUser(conversation);
        }
    }

    /**
     * Finds the first one-to-one chat with the given user, marks it inactive and drops that user
     * from its members. Any exception during the search or the edit is printed and the method
     * returns, so a bad item leaves the list unchanged from that point on.
     */
    private void deactivateBlockedUser(User user) {
        Conversation conversation = null;
        int index = -1;
        try {
            for (int i = 0; i < view.getItems().size(); i++) {
                conversation = (Conversation) view.getItems().get(i);
                if (!conversation.isGroupChat()) {
                    if (isSingleChatWith(user, conversation)) {
                        index = i;
                        break;
                    }
                }
            }

            // conversation holds the last item examined. Because the loop breaks on a match, it is
            // the matched chat whenever index is set.
            if (index >= 0) {
                conversation.setActive(false);
                List<Member> memberList = new ArrayList<>();
                memberList.clear();
                for (int i = 0; i < conversation.getMembersList().size(); i++) {
                    if (!conversation.getMembersList().get(i).getUserId()
                            .equalsIgnoreCase(user.getId())) {
                        memberList.add(conversation.getMembersList().get(i));
                    }
                }
                // Survivors are copied into the conversation's existing list, so the conversation
                // keeps the same list object and only its contents change.
                conversation.getMembersList().clear();
                conversation.getMembersList().addAll(memberList);
                view.updateConversationAt(index, conversation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first one-to-one chat that lists the user as a member, then either removes that
     * user or appends a new non-admin member. Member matching uses an exact ID compare, while
     * removal compares ignoring case.
     */
    private void setUserMembership(boolean remove, User user) {
        Conversation conversation = null;
        int index = -1;
        try {
            for (int i = 0; i < view.getItems().size(); i++) {
                conversation = (Conversation) view.getItems().get(i);
                if (!conversation.isGroupChat()) {
                    // i walks the conversations, so the members are walked with their own index.
                    for (int j = 0; j < conversation.getMembersList().size() && index < 0; j++) {
                        if (conversation.getMembersList().get(j).getUserId().equals(user.getId())) {
                            index = i;
                        }
                    }
                    // Stops at the first matching chat; the member loop's index < 0 test has
                    // already ended the inner walk.
                    if (index >= 0) {
                        break;
                    }
                }
            }

            if (index >= 0) {
                List<Member> memberList = new ArrayList<>();
                if (remove) {
                    memberList.clear();
                    for (int i = 0; i < conversation.getMembersList().size(); i++) {
                        // Members with a null user ID are dropped as well during removal, not only
                        // the named user.
                        if (conversation.getMembersList().get(i).getUserId() != null &&
                                !conversation.getMembersList().get(i).getUserId()
                                        .equalsIgnoreCase(user.getId())) {
                            memberList.add(conversation.getMembersList().get(i));
                        }
                    }
                } else {
                    memberList.clear();
                    memberList.addAll(conversation.getMembersList());
                    Member member = new Member();
                    member.setUserId(user.getId());
                    member.setAdmin(false);
                    // Builds a separate User from the event's seven fields, so later changes to
                    // the event object do not reach this member.
                    User user1 = new User();
                    user1.setId(user.getId());
                    user1.setDisplayName(user.getDisplayName());
                    user1.setProfileImageUrl(user.getProfileImageUrl());
                    user1.setProfileUrl(user.getProfileUrl());
                    user1.setOnline(user.isOnline());
                    user1.setNotification(user.isNotification());
                    user1.setLastSeen(user.getLastSeen());
                    member.setUser(user1);
                    memberList.add(member);
                }
                conversation.getMembersList().clear();
                conversation.getMembersList().addAll(memberList);
                view.updateConversationAt(index, conversation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list position travels with the callback so that the reloaded conversation can be put
     * back at the same index.
     */
    private void loadConversationWithMembers(String id, int position) {
        ConversationQuery query = new ConversationQuery.Builder()
                .setInclude("members")
                .build();
        api.getConversation(id, query, new IndexedConversationCallback(this, position));
    }

    /**
     * A chat with exactly two members is matched through its user field. For any other member
     * count, only the first member's user ID is compared. For example, a chat left with one member
     * after a removal is matched by that member. Both compares ignore case.
     */
    private boolean isSingleChatWith(User user, Conversation conversation) {
        if (conversation.getMembersList().size() == 2) {
            return conversation.getUser() != null && conversation.getUser().getId().equalsIgnoreCase(user.getId());
        } else {
            if (conversation.getMembersList().get(0).getUserId().equalsIgnoreCase(user.getId())) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Sorts the list returned by getItems in place, using ConversationTimeComparator.
     */
    private void sortConversations() {
        Collections.sort(view.getItems(), new ConversationTimeComparator(this));
    }

    /**
     * Shared by online, offline and user-updated events. It replaces the receiver of the first
     * one-to-one chat whose receiver ID exactly equals the user's ID, and does nothing when no
     * chat matches.
     */
    private void updateReceiverUser(User user) {
        int position = -1;
        Conversation conversation = null;
        for (int i = 0; i < view.getItems().size(); i++) {
            conversation = (Conversation) view.getItems().get(i);
            if (!conversation.isGroupChat() && conversation.getReceiverUserModel() != null &&
                    conversation.getReceiverUserModel().getId() != null &&
                    conversation.getReceiverUserModel().getId().equals(user.getId())) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            conversation.setReceiverUserModel(user);
            view.updateConversationAt(position, conversation);
        }
    }

    /**
     * Every connect empties the list. Loading it again is left to the load methods.
     */
    @Override
    public void onConnected() {
        view.clear();
    }

    /**
     * Only messages with a content type of 3 or less reach the list; any higher type is ignored.
     */
    @Override
    public void onMessageReceived(Message message) {
        if (message.getContentType() <= 3) {
            Log.e("MQTT call from: ", "onMessageReceived called!");
            addMessageToChat(message);
        }
    }

    /**
     * All messages in the batch are treated as belonging to the first message's conversation. Only
     * when one of them is that chat's current last message is the chat reloaded, so its new last
     * message can come from the server.
     */
    @Override
    public void onMessagesDeleted(List<Message> messages) {
        if (messages == null || messages.size() <= 0) return;
        int position = -1;
        // position indexes the deleted messages, while index is the chat's place in the list. For
        // example, if messages[2] is the last message and the chat sits at 5, the reload is for
        // that chat at 5.
        Conversation conversation = new Conversation(messages.get(0).getConversationId());
        int index = view.getItems().indexOf(conversation);
        if (index >= 0) {
            conversation = (Conversation) view.getItems().get(index);
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getId().equalsIgnoreCase(conversation.getMessage().getId())) {
                    position = i;
                    break;
                }
            }
            // The last message was deleted, reload the conversation to get the new one
            if (position >= 0) {
                loadConversationWithMembers(messages.get(position).getConversationId(), index);
            }
        }
    }

    /**
     * Instead of reloading, the chat's last message is replaced by the matching deleted message
     * marked as deleted. The item is then written back and the list sorted, even when no message
     * matched.
     */
    @Override
    public void onMessagesDeletedForEveryOne(List<Message> messages) {
        if (messages == null || messages.size() <= 0) return;
        Conversation conversation = new Conversation(messages.get(0).getConversationId());
        int index = view.getItems().indexOf(conversation);
        if (index >= 0) {
            conversation = (Conversation) view.getItems().get(index);
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getId().equalsIgnoreCase(conversation.getMessage().getId())) {
                    messages.get(i).setMessageDeleted(true);
                    conversation.setMessage(messages.get(i));
                    break;
                }
            }
            view.getItems().set(index, conversation);
            sortConversations();
            view.showEmptyView();
        }
    }

    /**
     * Looks up the list with the incoming conversation itself. It copies eight fields onto the
     * stored one, so its members, unread count and read state are kept.
     */
    @Override
    public void onConversationCleared(Conversation conversation) {
        int index = view.getItems().indexOf(conversation);
        if (index >= 0) {
            Conversation oldConversation = (Conversation) view.getItems().get(index);
            oldConversation.setConversationId(conversation.getConversationId());
            oldConversation.setType(conversation.getType());
            oldConversation.setGroupChat(conversation.isGroupChat());
            oldConversation.setTitle(conversation.getTitle());
            oldConversation.setProfileImage(conversation.getProfileImage());
            oldConversation.setMemberCount(conversation.getMemberCount());
            oldConversation.setCreatedAt(conversation.getCreatedAt());
            oldConversation.setMessage(conversation.getMessage());
            view.getItems().set(index, oldConversation);
            sortConversations();
            view.showEmptyView();
        }
    }

    /**
     * Only group chats are handled; a one-to-one update leaves the list unchanged. Just the title
     * and profile image are copied over.
     */
    @Override
    public void onConversationUpdated(Conversation conversation) {
        if (conversation == null) return;
        if (!conversation.isGroupChat()) {
            return;
        }
        Conversation targetChat = new Conversation(conversation.getConversationId());
        int index = view.getItems().indexOf(targetChat);
        if (index >= 0) {
            targetChat = (Conversation) view.getItems().get(index);
            targetChat.setProfileImage(conversation.getProfileImage());
            targetChat.setTitle(conversation.getTitle());
            view.getItems().set(index, targetChat);
            sortConversations();
            view.showEmptyView();
        }
    }

    /**
     * The new members go after the existing ones, and the member count is taken from the event,
     * not counted. Clearing the old list before setMembersList does no harm because memberList is
     * a separate ArrayList holding the copies.
     */
    @Override
    public void onMemberAdded(Conversation conversation, List<Member> members) {
        Log.e("Member Added", "Member Added");
        if (conversation != null && members.size() > 0) {
            Conversation targetConversation = new Conversation(conversation.getConversationId());
            int position = view.getItems().indexOf(targetConversation);
            if (position >= 0) {
                targetConversation = (Conversation) view.getItems().get(position);
                targetConversation.setMemberCount(conversation.getMemberCount());
                List<Member> memberList = new ArrayList<>();
                memberList.addAll(targetConversation.getMembersList());
                memberList.addAll(members);
                targetConversation.getMembersList().clear();
                targetConversation.setMembersList(memberList);
                view.getItems().set(position, targetConversation);
                sortConversations();
                view.showEmptyView();
            }
        }
    }

    /**
     * Each listed member whose user ID matches an event member's ID, ignoring case, is removed.
     * The member count again comes from the event.
     */
    @Override
    public void onMemberRemoved(Conversation conversation, List<Member> members) {
        Log.e("Member Removed", "Member Removed");
        if (conversation != null && members.size() > 0) {
            Conversation targetConversation = new Conversation(conversation.getConversationId());
            int position = view.getItems().indexOf(targetConversation);
            if (position >= 0) {
                targetConversation = (Conversation) view.getItems().get(position);
                targetConversation.setMemberCount(conversation.getMemberCount());
                for (int i = 0; i < targetConversation.getMembersList().size(); i++) {
                    for (int j = 0; j < members.size(); j++) {
                        // Members with no user or no user ID are never removed by this loop.
                        if (targetConversation.getMembersList().get(i).getUser() != null &&
                                targetConversation.getMembersList().get(i).getUser().getId() != null &&
                                members.get(j).getId().equalsIgnoreCase(targetConversation.getMembersList().get(i).getUser().getId())) {
                            targetConversation.getMembersList().remove(i);
                            // Recheck the member that moved into this position
                            i--;
                            break;
                        }
                    }
                }
                view.getItems().set(position, targetConversation);
                sortConversations();
                view.showEmptyView();
            }
        }
    }

    /**
     * Marks as admin the first member whose user ID exactly equals the event member's ID; no match
     * leaves all members unchanged, but the list is still sorted.
     */
    @Override
    public void onAdminAdded(Conversation conversation, Member member) {
        Conversation conversation1 = new Conversation(conversation.getConversationId());
        int position = view.getItems().indexOf(conversation1);
        if (position >= 0) {
            conversation1 = (Conversation) view.getItems().get(position);
            for (int i = 0; i < conversation1.getMembersList().size(); i++) {
                if (conversation1.getMembersList().get(i).getUser() != null &&
                        conversation1.getMembersList().get(i).getUser().getId() != null &&
                        conversation1.getMembersList().get(i).getUser().getId().equals(member.getId())) {
                    conversation1.getMembersList().get(i).setAdmin(true);
                    break;
                }
            }
            view.getItems().set(position, conversation1);
            sortConversations();
            view.showEmptyView();
        }
    }

    /**
     * Removal is left to the view and happens only when the list contains an equal conversation.
     */
    @Override
    public void onConversationDeleted(Conversation conversation) {
        if (view.getItems().contains(conversation)) {
            view.removeConversation(conversation);
        }
    }

    @Override
    public void onOnline(User user) {
        updateReceiverUser(user);
    }

    @Override
    public void onOffline(User user) {
        updateReceiverUser(user);
    }

    /**
     * Disconnecting changes nothing; the list stays as it is until onConnected clears it.
     */
    @Override
    public void onDisconnected() {

    }

    /**
     * Records that another user has read up to messageId and copies that user's last-seen time
     * onto the matching member. The read map is rebuilt with only that user's entry changed; for
     * example {a: m1, b: m2} read by b up to m5 becomes {a: m1, b: m5}.
     */
    @Override
    public void onReadMessageToOwner(Conversation conversation, User user, String messageId) {
        Log.e("Callback: ", "onReadMessageToOwner");
        Conversation targetConversation = new Conversation(conversation.getConversationId());
        int position = view.getItems().indexOf(targetConversation);
        if (position >= 0) {
            targetConversation = (Conversation) view.getItems().get(position);
            HashMap<String, String> readAtMap = targetConversation.getLastReadAt();
            HashMap<String, String> updatedMap = new HashMap<>();
            // A user with no key gets no new entry, and a null or empty map leaves the read state
            // untouched.
            if (readAtMap != null) {
                for (String key : readAtMap.keySet()) {
                    if (key.equalsIgnoreCase(user.getId())) {
                        updatedMap.put(key, messageId);
                    } else {
                        updatedMap.put(key, readAtMap.get(key));
                    }
                }
            }
            if (!updatedMap.isEmpty()) {
                // The old map is cleared only after its entries were copied into updatedMap, so
                // the values survive in the new map.
                targetConversation.getLastReadAt().clear();
                targetConversation.setLastReadAt(updatedMap);
            }

            // Logs the member list as JSON through Gson.
            Log.e("getMembersList: ", new Gson().toJson(targetConversation.getMembersList()));

            for (int i = 0; i < targetConversation.getMembersList().size(); i++) {
                if (targetConversation.getMembersList().get(i).getUser() != null &&
                        targetConversation.getMembersList().get(i).getUser().getId() != null &&
                        targetConversation.getMembersList().get(i).getUser().getId()
                                .equalsIgnoreCase(user.getId())) {
                    Log.e("Id: ", "" + targetConversation.getMembersList().get(i).getUser().getId());
                    targetConversation.getMembersList().get(i).getUser().setLastSeen(user.getLastSeen());
                    break;
                }
            }
            view.updateConversationAt(position, targetConversation);
        }
    }

    /**
     * Follows the same steps as onReadMessageToOwner, but the read-map entry changed is the
     * current user's. The chat's unread count is also reset to 0 after updateNewMsgCount runs.
     */
    @Override
    public void onReadMessageToSelf(Conversation conversation, User user, String messageId) {
        Log.e("Callback: ", "onReadMessageToOwner");
        Conversation targetConversation = new Conversation(conversation.getConversationId());
        int position = view.getItems().indexOf(targetConversation);
        if (position >= 0) {
            targetConversation = (Conversation) view.getItems().get(position);
            targetConversation.updateNewMsgCount();
            targetConversation.setUnreadMessageCount(0);
            HashMap<String, String> readAtMap = targetConversation.getLastReadAt();
            HashMap<String, String> updatedMap = new HashMap<>();
            if (readAtMap != null) {
                for (String key : readAtMap.keySet()) {
                    if (key.equalsIgnoreCase(Norrerex.getInstance().getCurrentUserId())) {
                        updatedMap.put(key, messageId);
                    } else {
                        updatedMap.put(key, readAtMap.get(key));
                    }
                }
            }
            if (!updatedMap.isEmpty()) {
                targetConversation.getLastReadAt().clear();
                targetConversation.setLastReadAt(updatedMap);
            }

            Log.e("getMembersList: ", new Gson().toJson(targetConversation.getMembersList()));

            for (int i = 0; i < targetConversation.getMembersList().size(); i++) {
                if (targetConversation.getMembersList().get(i).getUser() != null &&
                        targetConversation.getMembersList().get(i).getUser().getId() != null &&
                        targetConversation.getMembersList().get(i).getUser().getId()
                                .equalsIgnoreCase(user.getId())) {
                    Log.e("Id: ", "" + targetConversation.getMembersList().get(i).getUser().getId());
                    targetConversation.getMembersList().get(i).getUser().setLastSeen(user.getLastSeen());
                    break;
                }
            }
            view.updateConversationAt(position, targetConversation);
        }
    }

    /**
     * Looks up the list with the incoming conversation. Keeping track of who is typing is left to
     * checkForTyping with the user's ID.
     */
    @Override
    public void onTypingStatusUpdated(Conversation conversation, User user, boolean isTyping) {
        int position = view.getItems().indexOf(conversation);
        if (position >= 0) {
            Conversation targetConversation = (Conversation) view.getItems().get(position);
            targetConversation.checkForTyping(user.getId(), isTyping);
            view.updateConversationAt(position, targetConversation);
        }
    }

    @Override
    public void onUserUpdated(User user) {
        updateReceiverUser(user);
    }

    /**
     * The admin flag is applied through checkForAdminUpdate, so the same event can grant or take
     * away admin rights depending on isAdmin.
     */
    @Override
    public void onConversationAdminAdded(String conversationId, String userId, boolean isAdmin) {
        Conversation conversation = new Conversation(conversationId);
        int position = view.getItems().indexOf(conversation);
        if (position >= 0) {
            conversation = (Conversation) view.getItems().get(position);
            conversation.checkForAdminUpdate(userId, isAdmin);
            view.updateConversationAt(position, conversation);
        }
    }

    /**
     * Updates at most one one-to-one chat: the loop breaks after the first chat it changes.
     */
    @Override
    public void onUserBlocked(User user, User blockedByUser) {
        List<Object> existingList = view.getItems();
        for (int i = 0; i < existingList.size(); i++) {
            Conversation conversation = (Conversation) existingList.get(i);
            if (conversation != null && !conversation.isGroupChat()) {
                // Two cases: the event names the current user, or the event names the other side
                // of a chat. Only the chat with the event's other user is updated.
                if (Norrerex.getInstance().getCurrentUserId().equalsIgnoreCase(user.getId())
                        && conversation.getUser().getId().equalsIgnoreCase(blockedByUser.getId())) {
                    conversation.setActive(false);
                    List<Member> memberList = conversation.getMembersList();
                    for (int j = 0; j < memberList.size(); j++) {
                        if (memberList.get(j).getUserId() != null &&
                                memberList.get(j).getUserId()
                                        .equalsIgnoreCase(user.getId())) {
                            // Removing in place shifts the next member into index j, so j-- makes
                            // the next pass look at it.
                            memberList.remove(j);
                            j--;
                        }
                    }
                    // The survivors are copied before the conversation's list is cleared. This
                    // means clearing cannot empty the copy, and the conversation ends up holding a
                    // new list.
                    List<Member> temp = new ArrayList<>();
                    temp.addAll(memberList);
                    conversation.getMembersList().clear();
                    conversation.setMembersList(temp);
                    view.updateConversationAt(i, conversation);
                    break;
                } else {
                    // Otherwise, when the chat's other user is the one named in the event, that
                    // user is dropped from the members but the chat stays active.
                    if (conversation.getUser().getId().equalsIgnoreCase(user.getId())) {
                        List<Member> memberList = conversation.getMembersList();
                        for (int j = 0; j < memberList.size(); j++) {
                            if (memberList.get(j).getUserId() != null &&
                                    memberList.get(j).getUserId()
                                            .equalsIgnoreCase(user.getId())) {
                                memberList.remove(j);
                                j--;
                            }
                        }
                        List<Member> temp = new ArrayList<>();
                        temp.addAll(memberList);
                        conversation.getMembersList().clear();
                        conversation.setMembersList(temp);
                        view.updateConversationAt(i, conversation);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Follows onUserBlocked: the first matching one-to-one chat gets the event user back as a
     * non-admin member, and it is set active again only when the current user was the one
     * unblocked. No existing entry is checked, so a user still listed is added a second time.
     */
    @Override
    public void onUserUnBlocked(User user, User unblockedByUser) {
        List<Object> existingList = view.getItems();
        for (int i = 0; i < existingList.size(); i++) {
            Conversation conversation = (Conversation) existingList.get(i);
            if (conversation != null && !conversation.isGroupChat()) {
                if (Norrerex.getInstance().getCurrentUserId().equalsIgnoreCase(user.getId())
                        && conversation.getUser().getId().equalsIgnoreCase(unblockedByUser.getId())) {
                    conversation.setActive(true);
                    List<Member> memberList = new ArrayList<>();
                    if (conversation.getMembersList() != null && conversation.getMembersList().size() > 0) {
                        memberList.addAll(conversation.getMembersList());
                    }
                    Member member = new Member();
                    member.setUserId(user.getId());
                    member.setAdmin(false);
                    // The event's User object is stored directly, unlike setUserMembership, which
                    // builds a copy.
                    member.setUser(user);
                    memberList.add(member);
                    conversation.getMembersList().clear();
                    conversation.setMembersList(memberList);
                    view.updateConversationAt(i, conversation);
                    break;
                } else {
                    if (conversation.getUser().getId().equalsIgnoreCase(user.getId())) {
                        List<Member> memberList = new ArrayList<>();
                        if (conversation.getMembersList() != null && conversation.getMembersList().size() > 0) {
                            memberList.addAll(conversation.getMembersList());
                        }
                        Member member = new Member();
                        member.setUserId(user.getId());
                        member.setAdmin(false);
                        member.setUser(user);
                        memberList.add(member);
                        conversation.getMembersList().clear();
                        conversation.setMembersList(memberList);
                        view.updateConversationAt(i, conversation);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Stores the new mute flag on the listed chat and redraws that row; an unknown conversation ID
     * is ignored.
     */
    @Override
    public void onUserMuteStatusUpdated(String conversationId, boolean mute) {
        Conversation conversation = new Conversation(conversationId);
        int position = view.getItems().indexOf(conversation);
        if (position >= 0) {
            conversation = (Conversation) view.getItems().get(position);
            conversation.setMute(mute);
            view.getItems().set(position, conversation);
            view.updateConversationAt(position, conversation);
        }
    }

    /**
     * Matches on the chat's user field with an exact ID compare and replaces that field. It
     * differs from updateReceiverUser, which matches and replaces the receiver model.
     */
    @Override
    public void onUserStatusUpdated(User user) {
        int position = -1;
        Conversation conversation = null;
        for (int i = 0; i < view.getItems().size(); i++) {
            conversation = (Conversation) view.getItems().get(i);
            if (!conversation.isGroupChat() && conversation.getUser() != null &&
                    conversation.getUser().getId() != null &&
                    conversation.getUser().getId().equals(user.getId())) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            conversation.setUser(user);
            view.updateConversationAt(position, conversation);
        }
    }

    /**
     * This one-argument block event takes the deactivation path, which finds the chat with
     * isSingleChatWith.
     */
    @Override
    public void onUserBlocked(User user) {
        deactivateBlockedUser(user);
    }

    /**
     * The one-argument unblock adds the user back as a member but does not set the chat active
     * again.
     */
    @Override
    public void onUserUnblocked(User user) {
        setUserMembership(false, user);
    }

    /**
     * Joining and leaving are handed to the view together with the secret key it was given,
     * without any list lookup here.
     */
    @Override
    public void onUserJoined(Conversation conversation, String publicGroupSecretKey) {
        view.addMemberAndMoveToTop(conversation, publicGroupSecretKey);
    }

    @Override
    public void onUserLeft(Conversation conversation, String publicGroupSecretKey) {
        view.updateConversation(conversation);
    }
}
