/*
 * Keeps a group-conversation list view in step with the server and with real-time events.
 * loadGroups and loadGroupsPage request pages of 30, and FirstPageCallback and NextPageCallback
 * hand the results to the view. The event handlers find entries in the view's list with indexOf,
 * then move, remove or update them in place. A message for a conversation not yet listed leads to
 * fetchConversation, and SingleConversationCallback adds the result only if it is a group. The
 * view's conversation list is the only state these methods share.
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
import com.norrerex.apisdk.network.services.query.ConversationQuery;
import com.norrerex.uisdk.groups.view.ConversationListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with Norrerex in the constructor and edits the view's conversation list in
 * response to connection and conversation events.
 */
public class ConversationListPresenterImpl implements ConversationListPresenter, NorrerexConnectionHandler,
        NorrerexConversationEventHandler {

    /**
     * The view owns the conversation list. Every handler reads and edits entries through
     * view.getConversations() rather than a local copy.
     */
    private ConversationListView view;
    private NorrerexApi apiClient;
    /**
     * Read once when the presenter is created. Typing events from this user id are ignored.
     */
    private String currentUserId = Norrerex.getInstance().getCurrentUserId();

    public ConversationListPresenterImpl(ConversationListView view) {
        this.view = view;
        apiClient = new NorrerexApiClient(view.getContext());
        Norrerex.addConnectionHandler(this);
        Norrerex.addConversationEventHandler(this);
    }

    public ConversationListView getView() {
        return view;
    }

    @Override
    public void onConnected() {
        // Every connection event empties the view's list. Nothing in this method loads it again.
        view.clearConversations();
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onMessageReceived(Message message) {
        // Only non-null messages whose content type is 3 or lower move or fetch a conversation.
        // All others are ignored.
        if (message != null && message.getContentType() <= 3) {
            handleMessage(message);
        }
    }

    private void handleMessage(Message message) {
        // A Conversation built from the id alone is the lookup key, so finding the listed entry
        // depends on how Conversation.equals compares instances.
        Conversation conversation = new Conversation(message.getConversationId());
        int conversationIndex = view.getConversations().indexOf(conversation);
        // For a listed conversation, the view's own instance is moved to the top, keeping its
        // loaded state. For an unknown one, the conversation is fetched and added by
        // SingleConversationCallback if it is a group.
        if (conversationIndex >= 0) {
            conversation = (Conversation) view.getConversations().get(conversationIndex);
            view.moveConversationToTop(conversation);
        } else
            fetchConversation(conversation.getConversationId());
    }

    @Override
    public void loadGroups() {
        ConversationQuery conversationQuery = new ConversationQuery.Builder()
                .isGroup(true).includeActiveConversations(true).setInclude("members").setLimit(30).setOffset(0).build();
        apiClient.getConversationsList(conversationQuery, new FirstPageCallback(this));
    }

    @Override
    public void loadGroupsPage(int offset) {
        // Same query as loadGroups but from the caller's offset. For example, offset 30 asks for
        // conversations 31 to 60.
        ConversationQuery conversationQuery = new ConversationQuery.Builder()
                .isGroup(true).includeActiveConversations(true).setInclude("members").setLimit(30).setOffset(offset).build();
        apiClient.getConversationsList(conversationQuery, new NextPageCallback(this));
    }

    @Override
    public void onUserJoined(Conversation conversation) {
        if (conversation.isGroupChat())
            view.moveConversationToTop(conversation);
    }

    @Override
    public void onUserLeft(Conversation conversation, String leftUserId) {
        // Removal happens only if the view already lists this conversation, so events for unlisted
        // conversations change nothing.
        if (view.getConversations().contains(conversation))
            view.removeConversation(conversation);
    }

    @Override
    public void onConversationDeleted(Conversation conversation) {
        if (conversation.isGroupChat()) {
            // Only group chats the view already lists are removed. Both the index and the object
            // are passed to the view.
            int conversationIndex = view.getConversations().indexOf(conversation);
            if (conversationIndex >= 0) {
                view.removeConversationAt(conversationIndex, conversation);
            }
        }
    }

    @Override
    public void onConversationUpdated(Conversation conversation) {
        if (conversation.isGroupChat())
            view.moveConversationToTop(conversation);
    }

    @Override
    public void onConversationAdminAdded(String conversationId, String newAdminId, boolean haveAdminPermission) {
        Conversation conversation = new Conversation(conversationId);
        int conversationIndex = view.getConversations().indexOf(conversation);
        if (conversationIndex >= 0) {
            // The admin change is applied to the view's stored instance, not the id-only probe, so
            // the displayed row reflects it.
            conversation = (Conversation) view.getConversations().get(conversationIndex);
            conversation.checkForAdminUpdate(newAdminId, haveAdminPermission);
            view.updateConversationAt(conversationIndex, conversation);
        }
    }

    public void fetchConversation(String chatId) {

        ConversationQuery conversationQuery = new ConversationQuery.Builder().setInclude("members").build();
        Log.e("Api call from: ", "findSingleChat api called!");
        apiClient.getConversation(chatId, conversationQuery, new SingleConversationCallback(this));
    }

    @Override
    public void onMemberAdded(Conversation conversation, List<Member> members) {
        Log.e("Member Added", "Member Added");
        try {
            // A null members list throws here and is caught by the outer handler, leaving the view
            // unchanged.
            if (conversation != null && conversation.isGroupChat() && members.size() > 0) {
                Conversation conv = new Conversation(conversation.getConversationId());
                int conversationIndex = view.getConversations().indexOf(conv);
                if (conversationIndex >= 0) {
                    conv = (Conversation) view.getConversations().get(conversationIndex);
                    // The member count comes from the event's conversation rather than being
                    // counted from the merged list.
                    conv.setMemberCount(conversation.getMemberCount());
                    try {
                        // The old members are copied before clear is called; clearing first would
                        // leave nothing to copy. For example, existing [A, B] plus event [C] gives
                        // [A, B, C]. If getMembersList returns null, the exception is caught here,
                        // and the row is still updated with the new count.
                        List<Member> membersList = new ArrayList<>();
                        membersList.addAll(conv.getMembersList());
                        membersList.addAll(members);
                        conv.getMembersList().clear();
                        conv.setMembersList(membersList);
                    } catch (NullPointerException nullPointerException) {
                        nullPointerException.printStackTrace();
                    }
                    view.updateConversationAt(conversationIndex, conv);
                }
            }
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
    }

    @Override
    public void onMemberRemoved(Conversation conversation, List<Member> members) {
        Log.e("Member Removed", "Member Removed");
        // No try surrounds this test, so members must be non-null here.
        if (conversation != null && conversation.isGroupChat() && members.size() > 0) {
            Conversation conv = new Conversation(conversation.getConversationId());
            int conversationIndex = view.getConversations().indexOf(conv);
            if (conversationIndex >= 0) {
                conv = (Conversation) view.getConversations().get(conversationIndex);
                conv.setMemberCount(conversation.getMemberCount());
                try {
                    // Members are matched by user id, ignoring case. For example, with list [A, B,
                    // C] and event [A], i=0 matches and A is removed, leaving [B, C]. Then i-- and
                    // the loop's i++ make the next check index 0 again, which now holds B.
                    for (int i = 0; i < conv.getMembersList().size(); i++) {
                        for (int j = 0; j < members.size(); j++) {
                            if (members.get(j).getId().equalsIgnoreCase(conv.getMembersList().get(i).getUser().getId())) {
                                conv.getMembersList().remove(i);
                                // re-check the member that moved into this index
                                i--;
                                break;
                            }
                        }
                    }
                } catch (NullPointerException nullPointerException) {
                    nullPointerException.printStackTrace();
                }
                // The row is redrawn with the new count even when no listed member matched.
                view.updateConversationAt(conversationIndex, conv);
            }
        }
    }

    @Override
    public void onAdminAdded(Conversation conversation, Member member) {
        Log.e("Admin Added", "Admin Added");
    }

    @Override
    public void onTypingStatusUpdated(Conversation conversation, User user, boolean status) {
        // Only other users' typing status is recorded.
        if (user.getId().equals(currentUserId))
            return;
        // The event's own conversation is the lookup key, and the view's stored instance then
        // takes the typing update.
        int conversationIndex = view.getConversations().indexOf(conversation);
        if (conversationIndex >= 0) {
            conversation = (Conversation) view.getConversations().get(conversationIndex);
            conversation.checkForTyping(user.getId(), status);
            view.updateConversationAt(conversationIndex, conversation);
        }
    }

}
