/*
 * Keeps a group chat's member data on a GroupChatView in step with realtime Norrerex SDK events
 * and with an API fetch of the conversation. The constructor registers the instance as connection,
 * user and conversation event handler, and loadGroups removes all three, so events keep arriving
 * until loadGroups is called. showMessage stores the conversation id that showEmptyState fetches
 * with members and that onConversationAdminAdded, onUserJoined and onUserLeft filter on. The other
 * conversation events match against the view's own Conversation instead. Handlers mutate the
 * view's Conversation and member objects in place, then push them back through setConversation,
 * updateMember, notifyMembersChanged or dismiss.
 */
package com.norrerex.uisdk.groups.presenter;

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
import com.norrerex.uisdk.groups.view.GroupChatView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupMembersPresenter implements GroupsStateView, NorrerexConnectionHandler, NorrerexConversationEventHandler, NorrerexUserEventHandler {

    /**
     * Source of the shown Conversation and of the row list that every event handler reads and
     * mutates.
     */
    public GroupChatView view;
    public NorrerexApi api;
    /**
     * Stays empty until showMessage sets it; onConversationAdminAdded ignores every event while it
     * is null or empty.
     */
    public String conversationId = "";
    /**
     * Read once in the constructor and compared with event user ids to decide whether the view's
     * admin mode changes.
     */
    public String currentUserId;

    /**
     * The current user id is read before registering, so it is set before any event can arrive;
     * the three registrations stay active until loadGroups removes them.
     */
    public GroupMembersPresenter(GroupChatView view) {
        this.currentUserId = Norrerex.getInstance().getCurrentUserId();
        this.view = view;
        api = new NorrerexApiClient(view.getContext());

        // Add connection interface
        Norrerex.addConnectionHandler(this);

        Norrerex.addUserEventHandler(this);

        Norrerex.addConversationEventHandler(this);
    }

    @Override
    public void showError(String message) {
        // Null or empty input is ignored; anything else is passed to addSubscriberOnUser on the
        // SDK instance.
        if (message != null && !message.isEmpty())
            Norrerex.getInstance().addSubscriberOnUser(message);
    }

    @Override
    public void showEmptyState() {
        // The members include makes the fetched conversation carry its member list; the response
        // goes to ConversationFetchCallback, which is given this presenter.
        ConversationQuery conversationQuery = new ConversationQuery.Builder().setInclude("members").build();

        Log.e("Api call from: ", "fetchChatMembersDetails api called!");
        api.getConversation(conversationId, conversationQuery, new ConversationFetchCallback(this));
    }

    @Override
    public void showMessage(String value) {
        // Only stores the id; nothing is fetched until showEmptyState runs.
        conversationId = value;
    }

    @Override
    public void loadGroups() {

        // Remove connection interface
        Norrerex.removeConnectionHandler(this);

        Norrerex.removeUserEventHandler(this);

        Norrerex.removeConversationEventHandler(this);
    }

    @Override
    public void onAdminAdded(Conversation conversation, Member member) {
        Log.e("Admin Added", "Admin Added");
        Conversation currentConversation = view.getConversation();
        // Matches against the conversation the view holds, not against the conversationId field.
        if (conversation.getConversationId().equals(currentConversation.getConversationId())) {

            // Only the first member whose user id equals the event member's id is flagged; the
            // view is still updated and dismissed when none matches.
            for (int i = 0; i < currentConversation.getMembersList().size(); i++) {
                if (currentConversation.getMembersList().get(i).getUser().getId().equals(member.getId())) {
                    currentConversation.getMembersList().get(i).setAdmin(true);
                    break;
                }
            }
            view.setConversation(currentConversation);
            view.dismiss();
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onConversationAdminAdded(String conversationId, String userId, boolean isAdmin) {
        if (this.conversationId != null && !this.conversationId.isEmpty() && this.conversationId.equals(conversationId)) {
            // indexOf relies on User.equals, so a User built from the id alone finds the row only
            // if that equality compares ids.
            int index = view.getMembers().indexOf(new User(userId));
            if (index >= 0) {
                // The row list is typed Object, so an entry that is not a User throws
                // ClassCastException here.
                User user = (User) view.getMembers().get(index);
                user.setAdmin(isAdmin);
                view.getMembers().set(index, user);
                view.updateMember(index, user);

                // The map, keyed by user id, is expected to hold an entry for this user; its admin
                // flag is set so it agrees with the row.
                Map<String, Member> members = view.getConversation().getMembersListMap();

                Member member = members.get(user.getId());
                member.setAdmin(isAdmin);

                members.put(user.getId(), member);
                view.getConversation().setMembersListMap(members);

                // Called only after both the row list and the member map hold the new flag.
                view.notifyMembersChanged();

                // Admin mode on the view changes only when the event is about the current user.
                if (user.getId().equals(currentUserId)) {
                    view.setAdminMode(user.isAdmin());
                }

            }
        }
    }

    @Override
    public void onConversationUpdated(Conversation conversation) {
        // Null conversations and non-group chats are skipped; only the title and profile image are
        // copied, so members and counts stay as they were.
        if (conversation != null && conversation.isGroupChat()) {
            Conversation currentConversation = view.getConversation();

            if (conversation.getConversationId().equals(currentConversation.getConversationId())) {
                currentConversation.setProfileImage(conversation.getProfileImage());
                currentConversation.setTitle(conversation.getTitle());

                view.setConversation(currentConversation);
                view.showMembers();
            }
        }
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onMemberAdded(Conversation conversation, List<Member> members) {
        Log.e("Member Added", "Member Added");
        // Null conversations and empty member lists are ignored; ids are compared ignoring case
        // here, unlike onAdminAdded.
        if (conversation != null && members.size() > 0) {
            Conversation currentConversation = view.getConversation();

            if (currentConversation.getConversationId().equalsIgnoreCase(conversation.getConversationId())) {

                currentConversation.setMemberCount(conversation.getMemberCount());

                // New members are appended after the existing ones with no duplicate check, so [A,
                // B] plus [C] becomes [A, B, C] and [A, B] plus [B] becomes [A, B, B]. The old
                // list is cleared only after its entries were copied.
                List<Member> memberList = new ArrayList<>();
                memberList.addAll(currentConversation.getMembersList());
                memberList.addAll(members);
                currentConversation.getMembersList().clear();
                currentConversation.setMembersList(memberList);

                view.setConversation(currentConversation);
                view.dismiss();
            }
        }

    }

    @Override
    public void onMemberRemoved(Conversation conversation, List<Member> members) {
        Log.e("Member Removed", "Member Removed");
        if (conversation != null && members.size() > 0) {
            Conversation currentConversation = view.getConversation();

            if (currentConversation.getConversationId().equalsIgnoreCase(conversation.getConversationId())) {

                // The count comes from the event's conversation, not from counting the remaining
                // list.
                currentConversation.setMemberCount(conversation.getMemberCount());
                // Each remaining entry is checked against every removed id, ignoring case. For [A,
                // B, C] with B and C removed, B goes at i=1, i steps back so C, now at 1, is
                // checked next and removed, leaving [A].
                for (int i = 0; i < currentConversation.getMembersList().size(); i++) {
                    for (int j = 0; j < members.size(); j++) {
                        if (members.get(j).getId().equalsIgnoreCase(currentConversation.getMembersList().get(i).getUser().getId())) {
                            currentConversation.getMembersList().remove(i);
                            // Recheck the member that moved into this position
                            i--;
                            break;
                        }
                    }
                }

                view.setConversation(currentConversation);
                view.dismiss();
            }
        }
    }

    @Override
    public void onUserJoined(Conversation conversation) {
        // Compared with the conversationId field; only the view's conversation info is refreshed,
        // the member list is not changed here.
        if (conversation.getConversationId().equals(conversationId)) {
            view.updateConversationInfo(conversation);
        }
    }

    @Override
    public void onUserLeft(Conversation conversation, String userId) {
        if (conversation.getConversationId().equals(conversationId)) {
            view.updateConversationInfo(conversation);
        }
    }

    @Override
    public void onUserUpdated(User user) {
        // Profile, presence and status events all go through updateUser, which replaces the stored
        // User with the incoming one.
        updateUser(user);
    }

    @Override
    public void onOnline(User user) {
        updateUser(user);
    }

    @Override
    public void onOffline(User user) {
        updateUser(user);
    }

    @Override
    public void onUserStatusUpdated(User user) {
        updateUser(user);
    }

    /**
     * Does nothing unless the user is already in the view's row list, found via User.equals. Then
     * the first Member whose user id matches ignoring case gets the new User, and the row at the
     * found index is replaced and redrawn.
     */
    private void updateUser(User user) {
        int indexOf = view.getMembers().indexOf(user);

        if (indexOf >= 0) {
            for (int i = 0; i < view.getConversation().getMembersList().size(); i++) {
                if (view.getConversation().getMembersList().get(i).getUser().getId().equalsIgnoreCase(user.getId())) {
                    view.getConversation().getMembersList().get(i).setUser(user);
                    break;
                }
            }
            view.getMembers().set(indexOf, user);
            view.updateMember(indexOf, user);
        }
    }

    @Override
    public void onUserBlocked(boolean isReceiver, String friendId) {
        updateBlockStatus(true, isReceiver, friendId);
    }

    @Override
    public void onUserUnblocked(boolean isReceiver, String friendId) {
        updateBlockStatus(false, isReceiver, friendId);
    }

    private void updateBlockStatus(boolean isBlocked, boolean isReceiver, String friendId) {
        // Any Exception, including a failed cast, is printed rather than thrown back to the caller
        // of the block event.
        try {
            int indexOf = view.getMembers().indexOf(new User(friendId));

            if (indexOf >= 0) {
                User user = (User) view.getMembers().get(indexOf);
                // isReceiver chooses which of the two block flags receives isBlocked; the User is
                // changed in place, so the row only needs redrawing.
                if (isReceiver) {
                    user.setBlockedByReceiver(isBlocked);
                } else {
                    user.setBlockedBySender(isBlocked);
                }
                view.updateMember(indexOf, user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessor returning the given presenter's view field.
     */
    public static GroupChatView getView(GroupMembersPresenter groupMembersPresenter) {
        return groupMembersPresenter.view;
    }

}
