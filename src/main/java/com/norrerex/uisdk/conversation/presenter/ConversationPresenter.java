/*
 * Connects a conversation screen to the messaging API client and to Norrerex's realtime events. It
 * builds outgoing text, media and file messages, loads and deletes pages of messages, and applies
 * incoming events to the view's message list and conversation in place. Outgoing messages are
 * first added to the view's list with a client-side UUID and timestamp in createMessageBuilder.
 * Echoes from the server later replace them by list position in saveOrUpdateMessage and
 * onMessageReceived. The constructor registers this object for connection, user and conversation
 * events, and showProgress unregisters it, so the two must be paired. Several public setters and
 * view-interface methods store plain state here (conversationId, receiverId, groupChat,
 * markReadPending), and many handlers act only once conversationId is non-empty.
 */
package com.norrerex.uisdk.conversation.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.model.Attachment;
import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.Location;
import com.norrerex.apisdk.model.Member;
import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.api.NorrerexApi;
import com.norrerex.apisdk.network.api.NorrerexApiClient;
import com.norrerex.apisdk.network.mqtt.NorrerexConnectionHandler;
import com.norrerex.apisdk.network.mqtt.NorrerexConversationEventHandler;
import com.norrerex.apisdk.network.mqtt.NorrerexUserEventHandler;
import com.norrerex.apisdk.network.services.query.ConversationQuery;
import com.norrerex.apisdk.network.services.query.MessageQuery;
import com.norrerex.apisdk.utils.Logcat;
import com.norrerex.apisdk.utils.OkHttpUtils;
import com.norrerex.uisdk.recentchats.RecentConversationListFragment;
import com.norrerex.uisdk.spyGlass.mentions.MentionSpan;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;
import com.norrerex.uisdk.utils.MediaFileSaver;
import com.giphy.sdk.core.models.Media;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the presenter-side ConversationView interface and three Norrerex event handler
 * interfaces; the chatView field is a different ConversationView type from the view package.
 */
public class ConversationPresenter implements ConversationView, NorrerexConnectionHandler, NorrerexUserEventHandler, NorrerexConversationEventHandler {

    /**
     * The screen whose message list, pending list, user map and conversation are read and changed
     * in place; most methods assume it and its conversation are non-null.
     */
    public com.norrerex.uisdk.conversation.view.ConversationView chatView;
    /**
     * Empty until set through showError or the setConversationId accessor; while empty,
     * newMessageQueryBuilder addresses messages by receiverId and several event handlers ignore
     * events.
     */
    public String conversationId = "";
    /**
     * Set by showConversation; it is the addressee when no conversation id is known, and
     * refreshUser shows this user's profile when an update about them arrives.
     */
    public String receiverId;
    /**
     * Last typing value sent, "0" or "1"; showUnreadCount calls the API only when a new value
     * differs from this one.
     */
    public String typingStatus = "0";
    public NorrerexApi apiClient;
    /**
     * Read once when the presenter is created and used for ownership and membership checks; some
     * methods instead ask Norrerex for the id again.
     */
    public String currentUserId = Norrerex.getInstance().getCurrentUserId();
    /**
     * Written by setLoadingMore; refreshUser uses it to choose between updating a group member and
     * replacing the one-to-one receiver.
     */
    public boolean groupChat = false;
    /**
     * Written by setSendEnabled; when true, markAllMessagesRead calls the API even if the
     * conversation reports no unread messages.
     */
    public boolean markReadPending = false;
    public boolean loading = false;
    /**
     * Read and written here only through the static getMessageOffset and setMessageOffset
     * accessors.
     */
    public int messageOffset = 0;
    public String userAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 " +
            "(KHTML, like Gecko) Chrome/47.0.2526.106 Safari/537.36";

    /**
     * Builds the API client from the view's context and registers this presenter with Norrerex;
     * Norrerex holds this reference until showProgress removes it.
     */
    public ConversationPresenter(com.norrerex.uisdk.conversation.view.ConversationView chatView) {
        this.chatView = chatView;

        apiClient = new NorrerexApiClient(chatView.getContext());

        //Event handlers
        Norrerex.addConnectionHandler(this);
        Norrerex.addUserEventHandler(this);
        Norrerex.addConversationEventHandler(this);
    }

    // Accessors used by the callback and consumer classes of this presenter.

    public static com.norrerex.uisdk.conversation.view.ConversationView getChatView(ConversationPresenter presenter) {
        return presenter.chatView;
    }

    /**
     * Stores the id on the given presenter and returns the same value unchanged.
     */
    public static String setConversationId(ConversationPresenter presenter, String conversationId) {
        presenter.conversationId = conversationId;
        return conversationId;
    }

    public static String getConversationId2(ConversationPresenter presenter) {
        return presenter.conversationId;
    }

    public static String getCurrentUserId2(ConversationPresenter presenter) {
        return presenter.currentUserId;
    }

    public static int getMessageOffset(ConversationPresenter presenter) {
        return presenter.messageOffset;
    }

    public static int setMessageOffset(ConversationPresenter presenter, int offset) {
        presenter.messageOffset = offset;
        return offset;
    }

    public static void upsertMessage(ConversationPresenter presenter, Message message) {
        presenter.saveOrUpdateMessage(message);
    }

    public static void startOneToOneChat(ConversationPresenter presenter, String userId) {
        presenter.createOneToOneConversation(userId);
    }

    public static void markConversationRead(ConversationPresenter presenter) {
        presenter.markAllMessagesRead();
    }

    public static int computeLastIncomingIndex(ConversationPresenter presenter, List<Message> messageList) {
        return presenter.findLastIncomingIndex(messageList);
    }

    public static void mergePendingMessagesFor(ConversationPresenter presenter) {
        presenter.mergePendingMessages();
    }

    /**
     * Scans from the end and returns the index just past the last message that is not of type
     * admin, not owned by the current user, and not at send status 3. Returns 0 if there is none.
     * Example: [mine, theirs, mine] finds theirs at 1 and returns 2.
     */
    private int findLastIncomingIndex(List<Message> messageList) {
        for (int i = messageList.size() - 1; i >= 0; i--) {
            Message message = messageList.get(i);
            if (!message.getType().equalsIgnoreCase("admin") && !message.getOwnerId().equals(currentUserId)
                    && message.getMessageSendStatus() != 3) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Uses the conversation id when known, otherwise the receiver's user id, so a message can be
     * addressed before a conversation exists.
     */
    private MessageQuery.Builder newMessageQueryBuilder() {
        MessageQuery.Builder builder = new MessageQuery.Builder();
        if (conversationId != null && !conversationId.isEmpty()) {
            builder.setConversationId(conversationId);
        } else {
            builder.setUserId(receiverId);
        }
        return builder;
    }

    /**
     * Recipients are the ids of members with a non-null user and id, so they include the current
     * user if listed; the Set drops duplicates. Failures go to MessageSendFailureCallback.
     */
    private void sendFileMessage(String path, String caption, MessageQuery.Builder builder) {
        Set<String> recipients = new HashSet<>();
        for (int i = 0; i < chatView.getConversation().getMembersList().size(); i++) {
            if (chatView.getConversation().getMembersList().get(i).getUser() != null &&
                    chatView.getConversation().getMembersList().get(i).getUser().getId() != null)
                recipients.add(chatView.getConversation().getMembersList().get(i).getUser().getId());
        }
        apiClient.sendFileMessage(path, caption, recipients, builder.build(), new MessageSendFailureCallback(this));
    }

    private void mergePendingMessages() {
        if (chatView.getPendingMessages().size() > 0) {
            boolean shouldSort = false;
            for (Message message : chatView.getPendingMessages()) {
                // Only pending messages missing from the shown list are added. A re-sort happens
                // only when one of them has status "pending".
                if (!chatView.getMessages().contains(message)) {
                    if (!shouldSort) {
                        // Once one pending-status message is found, the flag stays true and later
                        // messages skip the check.
                        shouldSort = message.getStatus() != null && message.getStatus().equals("pending");
                    }
                    chatView.getMessages().add(message);
                }
            }
            if (shouldSort) {
                sortMessages();
            }
        }
    }

    /**
     * Returns early for users missing from the view's user map. Otherwise it updates the member's
     * admin flag, writes the map back to the conversation and refreshes the view by scrolling to
     * the top.
     */
    private void setMemberAdmin(String userId, boolean isAdmin) {
        if (!chatView.getUserMap().containsKey(userId))
            return; // user is not a member of conversation

        Map<String, Member> members = chatView.getConversation().getMembersListMap();
        Member member = members.get(userId);
        member.setAdmin(isAdmin);
        members.put(userId, member);
        chatView.getConversation().setMembersListMap(members);
        chatView.scrollToTop();
    }

    /**
     * Handles three cases. In a known conversation with the user in the view's user map, a group
     * chat swaps the matching member's user, a one-to-one chat replaces the receiver model unless
     * the user is the current one, and the view then scrolls to the top. Otherwise, if the user is
     * the receiver, their profile is shown.
     */
    private void refreshUser(User user) {
        if (conversationId != null && !conversationId.isEmpty() && chatView.getUserMap().containsKey(user.getId())) {
            if (groupChat) {
                Map<String, Member> groupMembers = chatView.getConversation().getMembersListMap();
                for (Map.Entry<String, Member> entry : groupMembers.entrySet()) {
                    Member member = entry.getValue();
                    if (member.getUserId().equals(user.getId())) {
                        member.setUser(user);
                        groupMembers.put(user.getId(), member);
                        chatView.getConversation().setMembersListMap(groupMembers);
                        // Stops right after writing back, so the loop goes no further over the map
                        // it just changed.
                        break;
                    }
                }
            } else if (!user.getId().equals(currentUserId)) {
                chatView.getConversation().setReceiverUserModel(user);
            }
            chatView.scrollToTop();
        } else if (user.getId().equals(receiverId)) {
            chatView.showUserProfile(user);
        }
    }

    /**
     * Ignores the current user and non-members. It rebuilds a fresh map keyed by user id from
     * members that have a user id, flags the target, writes the map back, then recomputes the
     * typing text and redraws. Members without a user are left out of the rebuilt map.
     */
    private void setMemberTyping(String userId, boolean isTyping) {
        if (userId.equals(currentUserId) || !chatView.getUserMap().containsKey(userId)) {
            return;
        }
        Map<String, Member> memberMap = new HashMap<>();
        for (int i = 0; i < chatView.getConversation().getMembersList().size(); i++) {
            if (chatView.getConversation().getMembersList().get(i).getUser() != null &&
                    chatView.getConversation().getMembersList().get(i).getUser().getId() != null)
                memberMap.put(chatView.getConversation().getMembersList().get(i).getUserId(), chatView.getConversation().getMembersList().get(i));
        }
        Member target = memberMap.get(userId);
        target.setTyping(isTyping);
        memberMap.put(userId, target);
        chatView.getConversation().setMembersListMap(memberMap);
        chatView.getConversation().fetchTypingText();
        chatView.notifyDataChanged();
    }

    private void sortMessages() {
        // Sorts the view's list in place, so the shown order changes without building a new list.
        Collections.sort(chatView.getMessages(), new MessageCreatedAtComparator(this));
    }

    /**
     * The member array holds the other user first and the current user second;
     * ConversationUpdateCallback receives the result.
     */
    private void createOneToOneConversation(String userId) {
        JSONArray members = new JSONArray();
        members.put(userId);
        members.put(Norrerex.getInstance().getCurrentUserId());
        apiClient.createOneToOneConversation(members, new ConversationUpdateCallback(this));
    }

    /**
     * Calls the API when the conversation shows unread messages or a mark-read is pending; the
     * null callback means the result is not handled here.
     */
    private void markAllMessagesRead() {
        if ((chatView.getConversation() != null && chatView.getConversation().getUnreadMessageCount() != 0) || markReadPending) {
            apiClient.markAllMessageRead(conversationId, null);
        }
    }
    /**
     * Skips group chats, null messages and instant messages. A message already in the list
     * replaces its local copy; a new message with an id is handed to the view. Any exception is
     * printed and swallowed, so callers never see it.
     */
    private void saveOrUpdateMessage(Message message) {
        try {
            if (chatView.isGroupChat() || message == null || message.isInstantMsg()) {
                return;
            }
            if (message.isRetry()) {
                // For a retried message, the created-at is restored from the listed copy's
                // temporary timestamp, and the HTTP call tagged with its id is cancelled so the
                // earlier attempt does not also finish.
                int index = chatView.getMessages().indexOf(message);
                if (index >= 0) {
                    message.setCreatedAt(chatView.getMessages().get(index).getTempCreatedAt());
                    OkHttpUtils.cancelCallWithTag(message.getId());
                }
            }
            int index = chatView.getMessages().indexOf(message);
            if (index >= 0) {
                Message oldMessage = chatView.getMessages().get(index);
                // The replacement keeps the pending copy's temporary timestamp, so the message
                // keeps its place in the list, and its status, which never goes back down.
                message.setCreatedAt(oldMessage.getTempCreatedAt());
                message.setTempCreatedAt(oldMessage.getTempCreatedAt());
                // Example: listed copy at status 2 and echo at status 1 gives 2.
                message.setMessageSendStatus(Math.max(message.getMessageSendStatus(), oldMessage.getMessageSendStatus()));
                chatView.getMessages().set(index, message);
                // After replacement the row is redrawn, the view's addMessage is called, and
                // showMessageFailed records it in the pending list when no older pages remain.
                chatView.updateMessageAt(index, message);
                chatView.addMessage(message);
                showMessageFailed(message);
            } else if (message.getId() != null && !message.getId().isEmpty()) {
                chatView.sendMessage(message);
                chatView.addMessage(message);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void sendMediaMessage(String senderName, String type, Media media, Location location, List<MentionSpan> spans) {
        String message = null, url = null;
        JSONArray memberArray = null;
        switch (type) {
            case "text":
                if (spans != null && spans.size() > 0) {
                    // Spans are sorted with ItemPositionComparator before edits begin, since each
                    // replace shifts the characters after it.
                    Collections.sort(spans, new ItemPositionComparator(this));
                    int i = 0;
                    memberArray = new JSONArray();
                    StringBuilder builder = new StringBuilder(senderName);
                    for (MentionSpan span : spans) {
                        int spanStart, spanEnd;
                        spanEnd = span.getEnd();
                        spanStart = span.getStart();
                        // Only the first processed span is adjusted: with text length 10 and span
                        // end 11, the end becomes 10.
                        if (i == 0 && spanEnd > senderName.length())
                            spanEnd -= 1;
                        i++;
                        String name = span.getDisplayText().trim();
                        String id = span.getMember().getUserId();
                        // Counts space-separated words of the trimmed display text, so "Ann Lee"
                        // gives 2.
                        int size = name.split(" ").length;
                        JSONObject object = new JSONObject();
                        try {
                            // Indices count down: with 3 spans the first processed goes to slot 2
                            // with order 3, and the last to slot 0 with order 1, so the array ends
                            // full.
                            int order = (spans.size() - i);
                            object.put("userId", id);
                            object.put("wordCount", size);
                            object.put("order", order + 1);
                            memberArray.put(order, object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The builder starts as a copy of the text, and each span's characters
                        // become "%s".
                        builder.replace(spanStart, spanEnd, "%s");
                    }
                    // Encoding happens after substitution; "%s" holds no HTML-special characters,
                    // so the placeholders pass through unchanged.
                    message = TextUtils.htmlEncode(builder.toString());
                } else {
                    message = TextUtils.htmlEncode(senderName.trim());
                }
                break;
            case "gif":
            case "sticker":
                message = senderName;
                // Gif and sticker types need a non-null media object.
                url = media.getImages().getFixedHeight().getGifUrl();
                break;
            default:
                message = senderName;
                break;
        }
        // This call also appends a local copy of the message to the view's list before anything is
        // sent.
        MessageQuery.Builder builder = createMessageBuilder(message, type, url, location, memberArray);
        switch (type) {
            case "location":
                builder.setLocation(location);
                break;
            case "gif":
            case "sticker":
                builder.setGifSticker(media.getImages().getFixedHeight().getGifUrl(),
                        media.getImages().getFixedHeightStill().getGifUrl(),
                        media.getImages().getFixedHeightDownsampled().getGifUrl());
                break;
        }
        builder.setMessageAttachmentType(type);
        // A known conversation sends to the member id set with MessageSaveCallback; without one,
        // recipients are null and MessageSentCallback handles the result.
        if (conversationId != null && !conversationId.isEmpty()) {
            if (chatView != null && chatView.getConversation() != null && chatView.getConversation().getMembersList() != null && chatView.getConversation().getMembersList().size() > 0) {
                Set<String> members = new HashSet<>();
                List<Member> members1 = chatView.getConversation().getMembersList();
                for (int i = 0; i < members1.size(); i++) {
                    if (members1.get(i).getUser() != null && members1.get(i).getUser().getId() != null)
                        members.add(members1.get(i).getUser().getId());
                }
                apiClient.sendMessage(members, builder.build(), new MessageSaveCallback(this));
            }

        } else {
            apiClient.sendMessage(null, builder.build(), new MessageSentCallback(this));
        }
    }

    @Override
    public void openConversation(String userId) {
        // The user id is passed to the callback along with this presenter.
        apiClient.getOneToOneConversation(userId, new ConversationLoadCallback(this, userId));
    }

    @Override
    public void showMessageFailed(Message message) {
        // The pending list is touched only when no older messages remain to load. An existing
        // entry is replaced, otherwise the message is appended.
        if (!chatView.hasMoreMessages()) {
            int index = chatView.getPendingMessages().indexOf(message);
            if (index >= 0) {
                chatView.getPendingMessages().set(index, message);
            } else
                chatView.getPendingMessages().add(message);
        }
    }

    /**
     * Gives the request a new UUID and the current UTC timestamp, addresses it as
     * newMessageQueryBuilder does, and sets the body only when non-empty. It also builds a Message
     * with the same id and timestamp, appends it to the view's list, shows the load-more row and
     * runs it through showMessageFailed. Callers add the attachment type and build the query.
     */
    public MessageQuery.Builder createMessageBuilder(String message, String type, String url, Location location, JSONArray memberArray) {
        String timestamp = GlobalFunctionsUtil.getUtcTimestamp();
        MessageQuery.Builder builder = newMessageQueryBuilder();
        String messageId = UUID.randomUUID().toString();
        builder.setMessageId(messageId);
        builder.setCreatedAt(timestamp);
        if (message != null && !message.isEmpty()) builder.setMessageBody(message);
        builder.setOwnerId(Norrerex.getInstance().getCurrentUserId());
        // The owner copies id, image and name from the first member whose user id matches the
        // current user, ignoring case; with no match an empty User is still set.
        if (chatView != null && chatView.getConversation() != null && chatView.getConversation().getMembersList().size() > 0) {
            User owner = new User();
            Conversation conversation = chatView.getConversation();
            for (int i = 0; i < conversation.getMembersList().size(); i++) {
                if (conversation.getMembersList().get(i).getUser() != null && conversation.getMembersList().get(i).getUser().getId() != null &&
                        conversation.getMembersList().get(i).getUser().getId().equalsIgnoreCase(Norrerex.getInstance().getCurrentUserId())) {
                    owner.setId(conversation.getMembersList().get(i).getUser().getId());
                    owner.setProfileImageUrl(conversation.getMembersList().get(i).getUser().getProfileImageUrl());
                    owner.setDisplayName(conversation.getMembersList().get(i).getUser().getDisplayName());
                    break;
                }
            }
            builder.setOwner(owner);
        }
        if (memberArray != null && memberArray.length() > 0) {
            builder.setTaggedMemberArray(memberArray);
        }
        // The view's last message becomes the quote; its presence makes the type "reply",
        // otherwise "normal".
        Message replyMessageForSend = chatView.getLastMessage();
        builder.setQuoteMessage(replyMessageForSend);
        String messageType = replyMessageForSend != null ? "reply" : "normal";
        builder.setType(messageType);

        Message messageObj = new Message(messageId, timestamp, type, message, url, location, replyMessageForSend, memberArray, this.chatView.getConversation() != null ? this.chatView.getConversation().getMembersList() : null);
        String createdMessageId = messageObj.getId();
        Logcat.d(ConversationPresenter.class, "messageId: " + createdMessageId);

        chatView.getMessages().add(messageObj);
        chatView.showLoadMore();
        showMessageFailed(messageObj);
        return builder;
    }

    @Override
    public void hideProgress() {
        // Reloads the current conversation with members included; ConversationRefreshCallback
        // handles the reply.
        final ConversationQuery conversationQuery = new ConversationQuery.Builder().setInclude("members").build();
        apiClient.getConversation(conversationId, conversationQuery, new ConversationRefreshCallback(this));
    }

    @Override
    public void showConversation(String userId) {
        receiverId = userId;
    }

    @Override
    public void removeMessageAt(int index) {
        // Asks for up to 25 messages of the listed attachment types starting at the given offset;
        // with index 50 that is positions 50 to 74.
        final ConversationQuery conversationQuery = new ConversationQuery.Builder()
                .setMessageAttachmentType("text,image,video,audio,gif,sticker,location")
                .setLimit(25)
                .setOffset(index)
                .build();
        apiClient.getMessages(conversationId, conversationQuery, new MessagesPageCallback(this));
    }

    @Override
    public void updateMessageAt(int position, Message message) {
        message.setMessageSendingFailed(false);
        String messageId = message.getId();
        if (messageId == null || messageId.isEmpty()) {
            messageId = UUID.randomUUID().toString();
            message.setId(messageId);
        }
        chatView.getMessages().set(position, message);
        chatView.updateMessageAt(position, message);

        String path = message.getAttachments().get(0).getFilePath();
        Flowable<String> fileSaveSubscription = null;
        switch (message.getAttachments().get(0).getType()) {
            case "image": {
                final MediaFileSaver fileSaver = new MediaFileSaver(chatView.getContext());
                fileSaveSubscription = fileSaver.setFileName(messageId)
                        .setFilePath(path)
                        .createThumbnailAsync(false, path)
                        .subscribeOn(Schedulers.io());

                // Subscribing starts the thumbnail work; the consumer receives the saver that
                // produced it.
                fileSaveSubscription.subscribe(new ParticipantAddConsumer(this, fileSaver));
                break;
            }
            case "video": {
                final MediaFileSaver fileSaver = new MediaFileSaver(chatView.getContext());
                fileSaveSubscription = fileSaver.setFileName(messageId)
                        .setFilePath(path)
                        .createThumbnailAsync(true, path)
                        .subscribeOn(Schedulers.io());

                fileSaveSubscription.subscribe(new ParticipantRemoveConsumer(this, fileSaver));
                break;
            }
            case "audio": {
                MessageQuery.Builder builder = newMessageQueryBuilder();
                builder.setMessageAttachmentType("audio");
                builder.setMessageId(messageId);
                sendFileMessage(path, null, builder);
                break;
            }
        }
    }

    @Override
    public void sendTextMessage(String mediaType, String path, String caption) {
        MessageQuery.Builder builder = newMessageQueryBuilder();
        builder.setMessageAttachmentType("image");
        builder.setMessageId(mediaType);
        sendFileMessage(path, caption, builder);
    }

    @Override
    public void showMessages(List<Message> messages, boolean force) {
        // Collects message ids. Force deletes them for everyone via CacheClearCallback, otherwise
        // via deleteMessages with CacheResetCallback. An empty list sends nothing.
        if (messages.size() > 0) {
            JSONArray messagesForDeletion = new JSONArray();
            for (int i = 0; i < messages.size(); i++) {
                messagesForDeletion.put(messages.get(i).getId());
            }
            if (force)
                apiClient.deleteMessageForEveryone(messagesForDeletion, new CacheClearCallback(this));
            else
                apiClient.deleteMessages(messagesForDeletion, new CacheResetCallback(this));
        }
    }

    @Override
    public void setLoadingMore(boolean isLoadingMore) {
        // Stores the flag as groupChat.
        groupChat = isLoadingMore;
    }

    @Override
    public void showError(String error) {
        // Stores the argument as the conversation id.
        conversationId = error;
    }

    @Override
    public void addMessage(Message message) {
        // Marks the conversation read only for messages from another user that are not metadata
        // messages.
        if (!message.isMetaDataMessage() && !message.getOwnerId().equals(currentUserId)) {
            apiClient.markAllMessageRead(conversationId, new EmptyRequestCallback(this));
        }
    }

    @Override
    public void sendPresenceUpdate(String mediaType, String path, String caption) {
        MessageQuery.Builder builder = newMessageQueryBuilder();
        builder.setMessageAttachmentType("video");
        builder.setMessageId(mediaType);
        sendFileMessage(path, caption, builder);
    }

    @Override
    public void setSendEnabled(boolean sendEnabled) {
        this.markReadPending = sendEnabled;
    }

    @Override
    public void clearInput() {
        // Takes the message held on the current user's member entry and passes it to addMessage,
        // which applies the mark-read check.
        if (chatView != null && chatView.getConversation() != null && chatView.getConversation().getMembersList() != null && chatView.getConversation().getMembersListMap().containsKey(currentUserId)) {
            Message draft = chatView.getConversation().getMembersListMap().get(currentUserId).getMessage();
            if (draft != null) addMessage(draft);
        }
    }

    @Override
    public String getUserName(String mediaType) {
        MessageQuery.Builder builder = createMessageBuilder(null, "image", mediaType, null, null);
        MessageQuery query = builder.build();
        return (String) query.getMessageQueryParams().get("id");
    }

    @Override
    public void showTypingIndicator(String type) {
        // Loads the first page of 25 messages from offset 0 with MessagesLoadCallback; the
        // argument is not read.
        final ConversationQuery conversationQuery = new ConversationQuery.Builder()
                .setMessageAttachmentType("text,image,video,audio,gif,sticker,location")
                .setLimit(25).setOffset(0).build();
        apiClient.getMessages(conversationId, conversationQuery, new MessagesLoadCallback(this));
    }

    @Override
    public void showProgress() {
        //Remove event handlers
        Norrerex.removeConnectionHandler(this);
        Norrerex.removeUserEventHandler(this);
        Norrerex.removeConversationEventHandler(this);
    }

    @Override
    public String resolveName(String mediaType) {
        MessageQuery.Builder builder = createMessageBuilder(null, "video", mediaType, null, null);
        MessageQuery query = builder.build();
        return (String) query.getMessageQueryParams().get("id");
    }

    @Override
    public void sendFileMessageNotificationFrom(String mediaType) {
        // Sends the argument as the conversation's profile photo, only when both it and the
        // conversation id are non-empty.
        if (mediaType != null && !mediaType.isEmpty() && conversationId != null && !conversationId.isEmpty())
            apiClient.updateConversationProfilePhoto(conversationId, mediaType, new IgnoredRequestCallback(this));
    }

    @Override
    public void showUnreadCount(String typingStatus) {
        // Example: a first "1" sends setTyping(true) to every member with a user id, and a
        // repeated "1" sends nothing. A conversation and its members must be loaded.
        if (conversationId != null && !conversationId.isEmpty() && !this.typingStatus.equals(typingStatus)) {
            Set<String> typingMembers = new HashSet<>();
            for (int i = 0; i < chatView.getConversation().getMembersList().size(); i++) {
                if (chatView.getConversation().getMembersList().get(i).getUser() != null &&
                        chatView.getConversation().getMembersList().get(i).getUser().getId() != null)
                    typingMembers.add(chatView.getConversation().getMembersList().get(i).getUser().getId());
            }
            apiClient.setTyping(typingMembers, conversationId, typingStatus.equals("1"));
            this.typingStatus = typingStatus;
        }
    }

    @Override
    public void showFileAttachment(String mediaType) {
        MessageQuery.Builder builder = createMessageBuilder(null, "audio", mediaType, null, null);
        builder.setMessageAttachmentType("audio");
        sendFileMessage(mediaType, null, builder);
    }

    @Override
    public void showTitle(String view) {
        // Subscribes to events for the given user id.
        Norrerex.getInstance().addSubscriberOnUser(view);
    }

    @Override
    public void onConnected() {
        // Calls the view's hideProgress on each connect.
        chatView.hideProgress();
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onMessageReceived(Message message) {
        Log.e("Event: ", "onMessageReceived");
        // Content types up to 3 in this conversation are matched against the list. A listed copy
        // is replaced, keeping its temporary timestamp, and marked status 1 and not failed; an
        // unlisted message with an id is handed to the view at status 1.
        if (message.getContentType() <= 3 && message.getConversationId().equals(conversationId)) {
            int messagePos = chatView.getMessages().indexOf(message);
            if (messagePos >= 0) {
                Message oldMessage = chatView.getMessages().get(messagePos);
                message.setCreatedAt(oldMessage.getTempCreatedAt());
                message.setTempCreatedAt(oldMessage.getTempCreatedAt());
                message.setMessageSendingFailed(false);
                message.setMessageSendStatus(1);
                chatView.getMessages().set(messagePos, message);
                chatView.updateMessageAt(messagePos, message);
            } else if (message.getId() != null && !message.getId().isEmpty()) {
                message.setMessageSendStatus(1);
                chatView.sendMessage(message);
            }
        }

        // For every message, including other conversations', any entry for its conversation is
        // removed from the shared static callback map.
        if (RecentConversationListFragment.conversationCallbacks != null && RecentConversationListFragment.conversationCallbacks.size() > 0) {
            if (RecentConversationListFragment.conversationCallbacks.containsKey(message.getConversationId())) {
                RecentConversationListFragment.conversationCallbacks.remove(message.getConversationId());
            }
        }

    }

    @Override
    public void onUserJoined(Conversation conversation, String name) {
        // Acts only on events for the current conversation.
        if (conversation.getConversationId().equals(conversationId))
            chatView.showConversationWithTitle(conversation, name);
    }

    @Override
    public void onUserLeft(Conversation conversation, String name) {
        if (conversation.getConversationId().equals(conversationId))
            chatView.openConversationWithTitle(conversation, name);
    }

    @Override
    public void onOnline(User user) {
        refreshUser(user);
    }

    @Override
    public void onOffline(User user) {
        refreshUser(user);
    }

    @Override
    public void onUserStatusUpdated(User user) {
        // Copies the online flag to matching members (case-insensitive) and to the one-to-one
        // user, then redraws, even when the conversation is null.
        Conversation conversation = chatView.getConversation();
        if (conversation != null && conversation.getMembersList() != null) {
            List<Member> members = conversation.getMembersList();
            List<Member> oldMembers = new ArrayList<>();
            // oldMembers keeps the member references before the list is cleared; members may be
            // the same list the second clear empties.
            oldMembers.clear();
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getUser() != null && members.get(i).getUser().getId() != null &&
                        members.get(i).getUser().getId().equalsIgnoreCase(user.getId())) {
                    members.get(i).getUser().setOnline(user.isOnline());
                }
                oldMembers.add(members.get(i));
            }
            members.clear();
            conversation.getMembersList().clear();
            conversation.setMembersList(oldMembers);
        }
        if (conversation != null && conversation.getUser() != null && conversation.getUser().getId() != null &&
                conversation.getUser().getId().equalsIgnoreCase(user.getId())) {
            conversation.getUser().setOnline(user.isOnline());
        }
        chatView.showConversation(conversation);
    }


    /**
     * The blocker comes first and the blocked user second; self is the blocker.
     */
    @Override
    public void onUserBlocked(User self, User user) {
        //If 1-1 conversation, remove the blocker and update the UI.
        Conversation conversation = chatView.getConversation();

        // Only a chat between the two users is changed.
        if (!conversation.isGroupChat() && isBetween(conversation, self, user)) {
            // The conversation goes inactive only when the current user is the blocker.
            if (Norrerex.getInstance().getCurrentUserId().equalsIgnoreCase(self.getId())) {
                conversation.setActive(false);
            }
            // Assumes the members list is an ArrayList. It removes from the end so indices of
            // unvisited entries stay valid.
            ArrayList<Member> membersList = (ArrayList<Member>) conversation.getMembersList();
            for (int i = membersList.size() - 1; i >= 0; i--) {
                if (membersList.get(i).getUserId().equalsIgnoreCase(self.getId())) {
                    membersList.remove(i);
                }
            }
            chatView.showConversation(conversation);
        }
    }

    /**
     * The one who unblocked comes first and the unblocked user second; self is the former.
     */
    @Override
    public void onUserUnBlocked(User self, User user) {
        //If 1-1 conversation, need to forcefully add user and update the UI.
        Conversation conversation = chatView.getConversation();

        if (!conversation.isGroupChat() && isBetween(conversation, self, user)) {
            // Reactivates only when the current user is the one who unblocked.
            if (Norrerex.getInstance().getCurrentUserId().equalsIgnoreCase(self.getId())) {
                conversation.setActive(true);
            }
            List<Member> membersList = new ArrayList<>();
            if (conversation.getMembersList() != null && conversation.getMembersList().size() > 0) {
                membersList.addAll(conversation.getMembersList());
            }
            // Adds self only if not already listed, so repeated events do not duplicate the
            // member.
            boolean listed = false;
            for (Member existing : membersList) {
                if (existing.getUserId() != null && existing.getUserId().equalsIgnoreCase(self.getId()))
                    listed = true;
            }
            if (!listed) {
                //Create new member object and add in list
                Member member = new Member();
                member.setId("123");
                member.setUserId(self.getId());
                member.setAdmin(false);
                member.setUser(self);
                membersList.add(member);
            }

            // The conversation's own list is cleared and replaced by a fresh copy.
            List<Member> newMemberList = new ArrayList<>();
            newMemberList.addAll(membersList);

            conversation.getMembersList().clear();
            conversation.setMembersList(newMemberList);


            chatView.showConversation(conversation);
        }

    }

    /**
     * True when the chat's other user is one of the two, so the chat is theirs.
     */
    private static boolean isBetween(Conversation conversation, User self, User user) {
        // Compares ids case-insensitively; a missing partner or partner id gives false.
        User partner = conversation.getUser();
        return partner != null && partner.getId() != null &&
                (partner.getId().equalsIgnoreCase(user.getId()) || partner.getId().equalsIgnoreCase(self.getId()));
    }

    @Override
    public void onUserUpdated(User user) {
        refreshUser(user);
    }


    @Override
    public void onTypingStatusUpdated(Conversation conversation, User user, final boolean isTyping) {
        // Only typing events for the current, known conversation are applied.
        if (conversationId != null && !conversationId.isEmpty() && conversationId.equals(conversation.getConversationId())) {
            setMemberTyping(user.getId(), isTyping);
        }
    }

    @Override
    public void onReadMessageToOwner(Conversation conversation, User user, String lastMessageId) {
        // The reader's last-read time is stamped with the current UTC time, only for users already
        // in the map. A dialog is dismissed when the reader is not the current user.
        if (conversationId.equals(conversation.getConversationId())) {
            Conversation conversationWithMember = chatView.getConversation(); //get conversation for message status update
            if (conversationWithMember.getLastReadAt().containsKey(user.getId())) {
                conversationWithMember.getLastReadAt().put(user.getId(), GlobalFunctionsUtil.getUtcTimestamp());
            }
            if (!user.getId().equalsIgnoreCase(Norrerex.getInstance().getCurrentUserId())) {
                chatView.dismissDialog();
            }
        }
    }

    @Override
    public void onAdminAdded(Conversation conversation, Member member) {
        // Compares against the view's conversation. Only the first member whose user id matches
        // gets the admin flag before the redraw.
        Conversation oldConversation = chatView.getConversation();
        if (conversation.getConversationId().equals(oldConversation.getConversationId())) {
            //Set admin for selected member
            String memberUserId = member.getUserId();

            for (int i = 0; i < oldConversation.getMembersList().size(); i++) {
                if (oldConversation.getMembersList().get(i).getUser() != null &&
                        memberUserId != null && memberUserId.equals(oldConversation.getMembersList().get(i).getUser().getId())) {
                    oldConversation.getMembersList().get(i).setAdmin(true);
                    break;
                }
            }
            Conversation updatedConversation = oldConversation;
            chatView.showConversation(updatedConversation);
        }
    }

    @Override
    public void onConversationUpdated(Conversation conversation) {
        // Only group conversations are applied, copying the profile image and title onto the
        // view's conversation.
        if (conversation != null && conversation.isGroupChat()) {
            Conversation oldConversation = chatView.getConversation();
            if (conversation.getConversationId().equals(oldConversation.getConversationId())) {

                //Set updated information
                oldConversation.setProfileImage(conversation.getProfileImage());
                oldConversation.setTitle(conversation.getTitle());

                Conversation updatedConversation = oldConversation;
                chatView.showConversation(updatedConversation);
            }
        }
    }

    @Override
    public void onConversationDeleted(Conversation conversation) {
        // Shows the empty state when the deleted conversation is the current one.
        if (conversationId.equals(conversation.getConversationId()))
            chatView.showEmptyState();
    }

    @Override
    public void onConversationCleared(Conversation conversation) {
        if (conversationId.equals(conversation.getConversationId())) {
            // The shown list is replaced by a single Message built with false.
            chatView.getMessages().clear();
            chatView.getMessages().add(new Message(false));
            chatView.showRetry();
        }
    }

    @Override
    public void onConversationAdminAdded(String conversationId, String userId, boolean isAdmin) {
        // Applies only when a conversation id is known and matches.
        if (this.conversationId != null && !this.conversationId.isEmpty()) {
            if (this.conversationId.equals(conversationId)) {
                setMemberAdmin(userId, isAdmin);
            }
        }
    }

    @Override
    public void onUserMuteStatusUpdated(String conversationId, boolean isMuted) {
        // Updates the mute flag on the view's conversation, when one is loaded and the id matches.
        if (chatView.getConversation() != null) {
            if (conversationId.equals(this.conversationId)) {
                chatView.getConversation().setMute(isMuted);
            }
        }
    }

    @Override
    public void onMemberAdded(Conversation conversation, List<Member> members) {
        // Takes the member count from the event and appends the new members as given after the
        // existing ones, then redraws.
        if (conversation != null && members.size() > 0) {
            if (conversation.getConversationId().equalsIgnoreCase(this.conversationId)) {
                chatView.getConversation().setMemberCount(conversation.getMemberCount());
                List<Member> newMembers = new ArrayList<>();
                newMembers.addAll(chatView.getConversation().getMembersList());
                newMembers.addAll(members);
                chatView.getConversation().getMembersList().clear();
                chatView.getConversation().setMembersList(newMembers);
                Conversation updatedConversation = chatView.getConversation();
                chatView.showConversation(updatedConversation);
            }


        }
    }

    @Override
    public void onMemberRemoved(Conversation conversation, List<Member> members) {
        if (conversation != null && members.size() > 0) {
            if (conversation.getConversationId().equalsIgnoreCase(this.conversationId)) {
                chatView.getConversation().setMemberCount(conversation.getMemberCount());
                // Walks members from the end so remove(i) skips nothing; the inner break stops
                // after removal because index i now holds another member.
                for (int i = chatView.getConversation().getMembersList().size() - 1; i >= 0; i--) {
                    for (int j = 0; j < members.size(); j++) {
                        if (chatView.getConversation().getMembersList().get(i).getUser() != null &&
                                chatView.getConversation().getMembersList().get(i).getUser().getId() != null &&
                                members.get(j).getUserId().equalsIgnoreCase(chatView.getConversation().getMembersList().get(i).getUser().getId())) {
                            chatView.getConversation().getMembersList().remove(i);
                            break;
                        }
                    }
                }
                Conversation updatedConversation = chatView.getConversation();
                chatView.showConversation(updatedConversation);
            }


        }
    }

    @Override
    public void onMessagesDeleted(List<Message> oldMessageList) {
        // The conversation check uses only the first message. Messages found in the list are
        // collected, then removed together, and the list refreshes only if something was removed.
        if (oldMessageList != null && oldMessageList.size() > 0) {
            if (oldMessageList.get(0).getConversationId().equals(conversationId)) {
                List<Message> deletedMessageList = new ArrayList<>();
                for (int i = 0; i < oldMessageList.size(); i++) {
                    int index = chatView.getMessages().indexOf(oldMessageList.get(i));
                    if (index >= 0)
                        deletedMessageList.add(oldMessageList.get(i));
                }
                if (deletedMessageList.size() > 0) {
                    chatView.getMessages().removeAll(deletedMessageList);
                    chatView.refreshList();
                }
            }

        }

    }

    /**
     * Delete for everyone handler
     *
     * @param oldMessageList messages deleted for everyone
     */
    @Override
    public void onMessagesDeletedForEveryOne(List<Message> oldMessageList) {
        if (oldMessageList != null && oldMessageList.size() > 0) {
            if (oldMessageList.get(0).getConversationId().equals(conversationId)) {

                for (int i = 0; i < oldMessageList.size(); i++) {
                    int index = chatView.getMessages().indexOf(oldMessageList.get(i));
                    // Listed messages stay in place, marked deleted with attachments cleared, and
                    // their rows are redrawn.
                    if (index >= 0) {
                        oldMessageList.get(i).setDeleted(true);
                        oldMessageList.get(i).setAttachments(null);
                        chatView.getMessages().set(index, oldMessageList.get(i));
                        chatView.updateMessageAt(index, oldMessageList.get(i));
                    }

                }


            }

        }

    }
}
