/*
 * Stand-in chat server (stubs/): the in-memory state of the chat backend that the SDK's core talks
 * to, written from NorrerexApiClient's needs. Users, friendships, blocks, mutes, one-to-one and
 * group conversations, messages with their read state, and the events each change publishes.
 * Every answer is computed from what was stored. Own code; not the real backend.
 */
package chatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class ChatState {

    /** Where events go: the broker, or nowhere. */
    interface Events {
        void publish(String topic, String event, JsonObject data);
    }

    static class UserRec {
        String id, username, password, displayName, profileImageUrl, lastSeen;
        int profileColor;
        boolean online, visibility = true, notification = true;
        final Set<String> friends = new HashSet<>();
        final Set<String> blocked = new HashSet<>();
    }

    static class MemberRec {
        final String userId;
        boolean admin;

        MemberRec(String userId, boolean admin) {
            this.userId = userId;
            this.admin = admin;
        }
    }

    static class ConversationRec {
        String id, title, profileImage, ownerId, createdAt, updatedAt;
        boolean group;
        final Map<String, MemberRec> members = new LinkedHashMap<>();
        /** The id of the newest message each member has read, for unread counts. */
        final Map<String, String> lastReadId = new HashMap<>();
        /** When each member last read the chat; unset is the chat's creation. */
        final Map<String, String> lastReadAt = new HashMap<>();
        final Map<String, Long> clearedAt = new HashMap<>();
        final Set<String> mutedBy = new HashSet<>();
        final Set<String> deletedBy = new HashSet<>();
    }

    static class MessageRec {
        String id, conversationId, ownerId, body, type, createdAt, parentId;
        long sequence;
        JsonArray attachments = new JsonArray();
        JsonArray mentions = new JsonArray();
        final Set<String> deletedFor = new HashSet<>();
        boolean deletedForEveryone;
        final Map<String, Integer> recipients = new HashMap<>();
    }

    /** An error answer: HTTP status and code. */
    static class ApiException extends RuntimeException {
        final int status;
        final String code;

        ApiException(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    final String apiKey;
    final boolean allowUsersSearch;
    private final Events events;
    final Map<String, UserRec> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, ConversationRec> conversations = new LinkedHashMap<>();
    final Map<String, MessageRec> messages = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private long sequence;

    ChatState(String apiKey, boolean allowUsersSearch, Events events) {
        this.apiKey = apiKey;
        this.allowUsersSearch = allowUsersSearch;
        this.events = events;
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String newId() {
        return UUID.randomUUID().toString();
    }

    // ---- lookups -------------------------------------------------------------------------------

    UserRec user(String id) {
        UserRec user = users.get(id);
        if (user == null) {
            throw new ApiException(404, "USER_NOT_FOUND", "No user " + id);
        }
        return user;
    }

    ConversationRec conversation(String id) {
        ConversationRec conversation = conversations.get(id);
        if (conversation == null) {
            throw new ApiException(404, "CONVERSATION_NOT_FOUND", "No conversation " + id);
        }
        return conversation;
    }

    private ConversationRec memberConversation(String me, String id) {
        ConversationRec conversation = conversation(id);
        if (!conversation.members.containsKey(me)) {
            throw new ApiException(403, "NOT_A_MEMBER", "Not a member of " + id);
        }
        return conversation;
    }

    private ConversationRec adminConversation(String me, String id) {
        ConversationRec conversation = memberConversation(me, id);
        if (!conversation.group || !conversation.members.get(me).admin) {
            throw new ApiException(403, "NOT_AN_ADMIN", "Only a group admin may do this");
        }
        return conversation;
    }

    String userIdForToken(String token) {
        String userId = token == null ? null : tokens.get(token);
        if (userId == null) {
            throw new ApiException(401, "AUTHORIZATION_REQUIRED", "Authorization required");
        }
        return userId;
    }

    private String otherMember(ConversationRec conversation, String me) {
        for (String id : conversation.members.keySet()) {
            if (!id.equals(me)) {
                return id;
            }
        }
        return null;
    }

    private boolean blockedBetween(String a, String b) {
        return b != null && (user(a).blocked.contains(b) || user(b).blocked.contains(a));
    }

    // ---- JSON views (viewer-specific where the model says so) ------------------------------------

    JsonObject userJson(UserRec user, String viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("displayName", user.displayName);
        json.addProperty("profileImageUrl", user.profileImageUrl);
        json.addProperty("profileColor", user.profileColor);
        json.addProperty("lastSeen", user.lastSeen);
        json.addProperty("online", user.online && user.visibility);
        json.addProperty("visibility", user.visibility);
        json.addProperty("notification", user.notification);
        if (viewer != null) {
            UserRec me = users.get(viewer);
            json.addProperty("friend", me != null && me.friends.contains(user.id));
            json.addProperty("blockedByReceiver", me != null && me.blocked.contains(user.id));
            json.addProperty("blockedBySender", user.blocked.contains(viewer));
        }
        return json;
    }

    private JsonObject memberJson(MemberRec member, String viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("id", member.userId);
        json.addProperty("userId", member.userId);
        json.addProperty("admin", member.admin);
        json.addProperty("active", true);
        JsonObject user = userJson(user(member.userId), viewer);
        user.addProperty("admin", member.admin);
        json.add("user", user);
        return json;
    }

    private boolean visibleTo(MessageRec message, String viewer) {
        if (viewer == null) {
            return true;
        }
        ConversationRec conversation = conversations.get(message.conversationId);
        Long cleared = conversation.clearedAt.get(viewer);
        return !message.deletedFor.contains(viewer) && (cleared == null || message.sequence > cleared);
    }

    private List<MessageRec> visibleMessages(ConversationRec conversation, String viewer) {
        return messages.values().stream()
                .filter(m -> m.conversationId.equals(conversation.id) && visibleTo(m, viewer))
                .sorted(Comparator.comparingLong(m -> m.sequence))
                .collect(Collectors.toList());
    }

    JsonObject messageJson(MessageRec message, String viewer, boolean withParent) {
        JsonObject json = new JsonObject();
        json.addProperty("id", message.id);
        json.addProperty("conversationId", message.conversationId);
        json.addProperty("ownerId", message.ownerId);
        json.add("owner", userJson(user(message.ownerId), viewer));
        json.addProperty("type", message.type);
        json.addProperty("status", "success");
        json.addProperty("createdAt", message.createdAt);
        json.addProperty("contentType", 1);
        json.addProperty("deleted", message.deletedForEveryone);
        if (message.deletedForEveryone) {
            json.add("body", JsonNull.INSTANCE);
            json.add("attachments", new JsonArray());
        } else {
            json.addProperty("body", message.body);
            json.add("attachments", message.attachments.deepCopy());
        }
        JsonArray mentions = new JsonArray();
        for (JsonElement element : message.mentions) {
            JsonObject mention = element.getAsJsonObject().deepCopy();
            UserRec mentioned = users.get(mention.get("userId").getAsString());
            if (mentioned != null) {
                mention.add("user", userJson(mentioned, viewer));
            }
            mentions.add(mention);
        }
        json.add("mentionedUsers", mentions);
        JsonObject recipients = new JsonObject();
        message.recipients.forEach(recipients::addProperty);
        json.add("recipientsMap", recipients);
        MessageRec parent = message.parentId == null ? null : messages.get(message.parentId);
        if (withParent && parent != null) {
            json.add("parentMessage", messageJson(parent, viewer, false));
        }
        return json;
    }

    /** The visible messages after the one last read (all of them when none was read). */
    private static List<MessageRec> sinceLastRead(List<MessageRec> visible, String lastRead) {
        int first = visible.size();
        while (first > 0 && !visible.get(first - 1).id.equals(lastRead)) {
            first--;
        }
        return visible.subList(first, visible.size());
    }

    private int unreadCount(ConversationRec conversation, List<MessageRec> visible, String viewer) {
        int count = 0;
        for (MessageRec message : sinceLastRead(visible, conversation.lastReadId.get(viewer))) {
            if (!message.ownerId.equals(viewer) && !message.type.equals("admin")) {
                count++;
            }
        }
        return count;
    }

    JsonObject conversationJson(ConversationRec conversation, String viewer) {
        List<MessageRec> visible = visibleMessages(conversation, viewer);
        JsonObject json = new JsonObject();
        json.addProperty("conversationId", conversation.id);
        json.addProperty("title", conversation.title);
        json.addProperty("profileImage", conversation.profileImage);
        json.addProperty("type", conversation.group ? "group" : "single");
        json.addProperty("groupChat", conversation.group);
        json.addProperty("chatOwnerId", conversation.ownerId);
        json.addProperty("createdAt", conversation.createdAt);
        json.addProperty("updatedAt", conversation.updatedAt);
        // A user who blocks the other one of a one-to-one chat drops out of its member list, as
        // both see it, until the unblock.
        JsonArray members = new JsonArray();
        for (MemberRec member : conversation.members.values()) {
            if (conversation.group || !user(member.userId).blocked.contains(otherMember(conversation, member.userId))) {
                members.add(memberJson(member, viewer));
            }
        }
        json.addProperty("memberCount", members.size());
        json.add("membersList", members);
        // When the other members last read the chat: a message is read by all once none of them
        // read before it was sent.
        JsonObject lastReadAt = new JsonObject();
        for (String member : conversation.members.keySet()) {
            if (!member.equals(viewer)) {
                lastReadAt.addProperty(member, conversation.lastReadAt.getOrDefault(member, conversation.createdAt));
            }
        }
        json.add("lastReadAt", lastReadAt);
        if (viewer != null) {
            String other = conversation.group ? null : otherMember(conversation, viewer);
            boolean member = conversation.members.containsKey(viewer);
            json.addProperty("active", member && !blockedBetween(viewer, other));
            json.addProperty("mute", conversation.mutedBy.contains(viewer));
            json.addProperty("chatMuted", conversation.mutedBy.contains(viewer));
            json.addProperty("deleted", conversation.deletedBy.contains(viewer));
            json.addProperty("unreadMessageCount", unreadCount(conversation, visible, viewer));
            if (other != null) {
                json.addProperty("blockedByReceiver", user(viewer).blocked.contains(other));
                json.addProperty("blockedBySender", user(other).blocked.contains(viewer));
                json.add("user", userJson(user(other), viewer));
            }
        }
        if (!visible.isEmpty()) {
            json.add("message", messageJson(visible.get(visible.size() - 1), viewer, false));
        }
        return json;
    }

    // ---- events --------------------------------------------------------------------------------

    private void publishConversation(ConversationRec conversation, String event, JsonObject data) {
        events.publish(apiKey + "/conversations/" + conversation.id, event, data);
    }

    private void publishPrivate(String userId, String event, JsonObject data) {
        events.publish(apiKey + "/users/" + userId + "/private", event, data);
    }

    /**
     * A user's presence, with who the user's friends are, whom the user blocked and who blocked
     * the user, so that each subscriber can tell how the user stands to it.
     */
    private void publishPresence(UserRec user, String event) {
        JsonObject data = new JsonObject();
        data.add("user", userJson(user, null));
        data.add("friendIds", ids(user.friends));
        data.add("blockedIds", ids(user.blocked));
        data.add("blockedByIds", ids(users.values().stream().filter(u -> u.blocked.contains(user.id))
                .map(u -> u.id).collect(Collectors.toList())));
        events.publish(apiKey + "/users/" + user.id, event, data);
    }

    private static JsonArray ids(Iterable<String> ids) {
        JsonArray array = new JsonArray();
        ids.forEach(array::add);
        return array;
    }

    private JsonObject conversationData(ConversationRec conversation) {
        JsonObject data = new JsonObject();
        data.add("conversation", conversationJson(conversation, null));
        return data;
    }

    private void announceJoined(ConversationRec conversation, Iterable<String> userIds) {
        for (String userId : userIds) {
            JsonObject data = new JsonObject();
            data.add("conversation", conversationJson(conversation, userId));
            publishPrivate(userId, "conversation_joined", data);
        }
    }

    // ---- users ---------------------------------------------------------------------------------

    JsonObject login(String username, String password) {
        for (UserRec user : users.values()) {
            if (user.username.equals(username) && user.password.equals(password)) {
                String token = newId();
                tokens.put(token, user.id);
                JsonObject json = new JsonObject();
                json.addProperty("id", token);
                json.addProperty("userId", user.id);
                json.add("user", userJson(user, user.id));
                return json;
            }
        }
        throw new ApiException(401, "LOGIN_FAILED", "Wrong username or password");
    }

    private static boolean matches(UserRec user, Map<String, String> query) {
        String search = query.get("searchQuery");
        if (search != null && !search.isEmpty()
                && !user.displayName.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
            return false;
        }
        return !"true".equals(query.get("isOnline")) || (user.online && user.visibility);
    }

    private static <T> List<T> page(List<T> all, Map<String, String> query) {
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : all.size();
        return all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()));
    }

    private List<UserRec> userList(String me, Map<String, String> query, String which) {
        boolean includeBlocked = which.equals("blocked") || "true".equals(query.get("includeBlocked"));
        Predicate<UserRec> filter = filterFor(me, which);
        return users.values().stream()
                .filter(u -> !u.id.equals(me) && filter.test(u) && matches(u, query))
                .filter(u -> includeBlocked || !user(me).blocked.contains(u.id))
                .sorted(Comparator.comparing(u -> u.displayName.toLowerCase(Locale.ROOT)))
                .collect(Collectors.toList());
    }

    JsonObject usersReply(String me, Map<String, String> query, String which) {
        List<UserRec> list = userList(me, query, which);
        JsonArray array = new JsonArray();
        for (UserRec user : page(list, query)) {
            array.add(userJson(user, me));
        }
        JsonObject json = new JsonObject();
        json.add("response", array);
        return json;
    }

    JsonObject countReply(String me, Map<String, String> query, String which) {
        JsonObject json = new JsonObject();
        json.addProperty("count", userList(me, query, which).size());
        return json;
    }

    private Predicate<UserRec> filterFor(String me, String which) {
        switch (which) {
            case "friends":
                return u -> user(me).friends.contains(u.id);
            case "blocked":
                return u -> user(me).blocked.contains(u.id);
            default:
                if (!allowUsersSearch) {
                    throw new ApiException(403, "SEARCH_NOT_ALLOWED", "Searching all users is not allowed");
                }
                return u -> true;
        }
    }

    JsonObject searchSettings() {
        JsonObject json = new JsonObject();
        json.addProperty("id", "settings");
        json.addProperty("allowUsersSearch", allowUsersSearch);
        json.add("accessCallbackUrl", JsonNull.INSTANCE);
        return json;
    }

    JsonObject updateUser(String me, JsonObject body) {
        UserRec user = user(me);
        boolean visibility = user.visibility, notification = user.notification;
        if (body.has("visibility")) {
            user.visibility = body.get("visibility").getAsBoolean();
        }
        if (body.has("notification")) {
            user.notification = body.get("notification").getAsBoolean();
        }
        if (user.visibility != visibility || user.notification != notification) {
            publishPresence(user, "user_updated");
        }
        return userJson(user, me);
    }

    JsonObject setOnline(String me, boolean online) {
        UserRec user = user(me);
        user.online = online;
        user.lastSeen = now();
        publishPresence(user, online ? "user_online" : "user_offline");
        return userJson(user, me);
    }

    JsonObject block(String me, String otherId, boolean block) {
        UserRec other = user(otherId);
        if (block) {
            user(me).blocked.add(other.id);
        } else {
            user(me).blocked.remove(other.id);
        }
        JsonObject data = new JsonObject();
        data.add("blocked", userJson(other, null));
        data.add("blocker", userJson(user(me), null));
        String event = block ? "user_blocked" : "user_unblocked";
        publishPrivate(me, event, data);
        publishPrivate(other.id, event, data);
        return ok();
    }

    JsonObject friend(String me, String otherId, boolean add) {
        UserRec other = user(otherId);
        UserRec self = user(me);
        if (add) {
            self.friends.add(other.id);
            other.friends.add(self.id);
        } else {
            self.friends.remove(other.id);
            other.friends.remove(self.id);
        }
        for (UserRec[] pair : new UserRec[][]{{self, other}, {other, self}}) {
            JsonObject data = new JsonObject();
            if (add) {
                data.add("user", userJson(pair[1], pair[0].id));
            } else {
                data.addProperty("userId", pair[1].id);
            }
            publishPrivate(pair[0].id, add ? "friend_added" : "friend_removed", data);
        }
        return ok();
    }

    JsonObject missedCallCount(String me) {
        int count = 0;
        for (ConversationRec conversation : conversations.values()) {
            if (!conversation.members.containsKey(me)) {
                continue;
            }
            for (MessageRec message : sinceLastRead(visibleMessages(conversation, me), conversation.lastReadId.get(me))) {
                if (!message.ownerId.equals(me) && message.attachments.size() > 0) {
                    JsonElement admin = message.attachments.get(0).getAsJsonObject().get("adminMessageType");
                    if (admin != null && admin.getAsString().startsWith("admin_call_")) {
                        count++;
                    }
                }
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("count", count);
        return json;
    }

    static JsonObject ok() {
        JsonObject json = new JsonObject();
        json.addProperty("isSuccessful", true);
        return json;
    }

    // ---- conversations -------------------------------------------------------------------------

    JsonObject conversationsReply(String me, Map<String, String> query) {
        boolean includeDeleted = "true".equals(query.get("includeDeletedConversations"));
        String search = query.get("searchQuery");
        List<ConversationRec> list = conversations.values().stream()
                .filter(c -> c.members.containsKey(me))
                .filter(c -> !query.containsKey("isGroup") || c.group == Boolean.parseBoolean(query.get("isGroup")))
                .filter(c -> includeDeleted || !c.deletedBy.contains(me))
                .filter(c -> search == null || search.isEmpty() || titleFor(c, me).toLowerCase(Locale.ROOT)
                        .contains(search.toLowerCase(Locale.ROOT)))
                .sorted(Comparator.comparingLong((ConversationRec c) -> lastSequence(c, me)).reversed())
                .collect(Collectors.toList());
        JsonArray array = new JsonArray();
        for (ConversationRec conversation : page(list, query)) {
            array.add(conversationJson(conversation, me));
        }
        JsonObject json = new JsonObject();
        json.add("response", array);
        return json;
    }

    private String titleFor(ConversationRec conversation, String me) {
        String other = conversation.group ? null : otherMember(conversation, me);
        return other != null ? user(other).displayName : String.valueOf(conversation.title);
    }

    private long lastSequence(ConversationRec conversation, String me) {
        List<MessageRec> visible = visibleMessages(conversation, me);
        return visible.isEmpty() ? 0 : visible.get(visible.size() - 1).sequence;
    }

    JsonObject getConversation(String me, String id) {
        return conversationJson(memberConversation(me, id), me);
    }

    private ConversationRec findOneToOne(String a, String b) {
        for (ConversationRec conversation : conversations.values()) {
            if (!conversation.group && conversation.members.size() == 2
                    && conversation.members.containsKey(a) && conversation.members.containsKey(b)) {
                return conversation;
            }
        }
        return null;
    }

    JsonObject oneToOneReply(String me, String otherId) {
        user(otherId);
        ConversationRec conversation = findOneToOne(me, otherId);
        JsonArray array = new JsonArray();
        if (conversation != null) {
            array.add(conversationJson(conversation, me));
        }
        JsonObject json = new JsonObject();
        json.add("response", array);
        return json;
    }

    /**
     * The one-to-one conversation of two users, created if need be; a new one is announced to both
     * when announce is set (a message that creates it is announced with it, once stored).
     */
    ConversationRec createOneToOne(String me, String otherId, boolean announce) {
        user(otherId);
        ConversationRec existing = findOneToOne(me, otherId);
        if (existing != null) {
            existing.deletedBy.remove(me);
            return existing;
        }
        ConversationRec conversation = newConversation(null, false, me);
        conversation.members.put(me, new MemberRec(me, false));
        conversation.members.put(otherId, new MemberRec(otherId, false));
        if (announce) {
            announceJoined(conversation, conversation.members.keySet());
        }
        return conversation;
    }

    ConversationRec newConversation(String title, boolean group, String ownerId) {
        ConversationRec conversation = new ConversationRec();
        conversation.id = newId();
        conversation.title = title;
        conversation.group = group;
        conversation.ownerId = ownerId;
        conversation.createdAt = now();
        conversation.updatedAt = conversation.createdAt;
        conversations.put(conversation.id, conversation);
        return conversation;
    }

    JsonObject createGroup(String me, String title, List<String> memberIds) {
        ConversationRec conversation = newConversation(title, true, me);
        conversation.members.put(me, new MemberRec(me, true));
        for (String id : memberIds) {
            conversation.members.putIfAbsent(user(id).id, new MemberRec(id, false));
        }
        adminMessage(conversation, me, "admin_group_create", conversation.createdAt, null);
        announceJoined(conversation, conversation.members.keySet());
        return conversationJson(conversation, me);
    }

    JsonObject addMembers(String me, String id, List<String> userIds) {
        ConversationRec conversation = adminConversation(me, id);
        JsonArray added = new JsonArray();
        List<String> newIds = new ArrayList<>();
        for (String userId : userIds) {
            if (!conversation.members.containsKey(user(userId).id)) {
                MemberRec member = new MemberRec(userId, false);
                conversation.members.put(userId, member);
                newIds.add(userId);
                added.add(memberJson(member, null));
            }
        }
        adminMessage(conversation, me, "admin_group_add_members", null, newIds);
        JsonObject data = conversationData(conversation);
        data.add("members", added);
        publishConversation(conversation, "members_added", data);
        announceJoined(conversation, newIds);
        return ok();
    }

    JsonObject removeMembers(String me, String id, List<String> userIds) {
        ConversationRec conversation = adminConversation(me, id);
        removeFromGroup(conversation, me, userIds, "admin_group_remove_members");
        return ok();
    }

    JsonObject leave(String me, String id) {
        ConversationRec conversation = memberConversation(me, id);
        if (!conversation.group) {
            throw new ApiException(400, "NOT_A_GROUP", "Only a group can be left");
        }
        removeFromGroup(conversation, me, List.of(me), "admin_group_leave");
        return ok();
    }

    private void removeFromGroup(ConversationRec conversation, String actor, List<String> userIds, String adminType) {
        JsonArray removed = new JsonArray();
        List<String> removedIds = new ArrayList<>();
        for (String userId : userIds) {
            MemberRec member = conversation.members.get(userId);
            if (member != null) {
                removed.add(memberJson(member, null));
                removedIds.add(userId);
            }
        }
        adminMessage(conversation, actor, adminType, null, adminType.equals("admin_group_leave") ? null : removedIds);
        JsonObject data = new JsonObject();
        data.add("members", removed);
        removedIds.forEach(conversation.members::remove);
        data.add("conversation", conversationJson(conversation, null));
        publishConversation(conversation, "members_removed", data);
    }

    JsonObject addAdmin(String me, String id, String userId) {
        ConversationRec conversation = adminConversation(me, id);
        MemberRec member = conversation.members.get(userId);
        if (member == null) {
            throw new ApiException(404, "NOT_A_MEMBER", userId + " is not a member");
        }
        member.admin = true;
        adminMessage(conversation, userId, "admin_group_make_admin", null, null);
        JsonObject data = conversationData(conversation);
        data.add("member", memberJson(member, null));
        publishConversation(conversation, "admin_added", data);
        return ok();
    }

    JsonObject rename(String me, String id, String title) {
        ConversationRec conversation = memberConversation(me, id);
        conversation.title = title;
        conversation.updatedAt = now();
        adminMessage(conversation, me, "admin_group_change_title", title, null);
        publishConversation(conversation, "conversation_updated", conversationData(conversation));
        return ok();
    }

    JsonObject setPhoto(String me, String id, String url) {
        ConversationRec conversation = memberConversation(me, id);
        conversation.profileImage = url;
        conversation.updatedAt = now();
        adminMessage(conversation, me, "admin_group_change_photo", null, null);
        publishConversation(conversation, "conversation_updated", conversationData(conversation));
        return ok();
    }

    JsonObject clear(String me, String id) {
        ConversationRec conversation = memberConversation(me, id);
        conversation.clearedAt.put(me, sequence);
        publishPrivate(me, "conversation_cleared", conversationData(conversation));
        return ok();
    }

    JsonObject delete(String me, String id) {
        ConversationRec conversation = memberConversation(me, id);
        conversation.deletedBy.add(me);
        conversation.clearedAt.put(me, sequence);
        publishPrivate(me, "conversation_deleted", conversationData(conversation));
        return ok();
    }

    JsonObject mute(String me, String id, boolean mute) {
        ConversationRec conversation = memberConversation(me, id);
        if (mute) {
            conversation.mutedBy.add(me);
        } else {
            conversation.mutedBy.remove(me);
        }
        JsonObject data = new JsonObject();
        data.addProperty("conversationId", id);
        data.addProperty("mute", mute);
        publishPrivate(me, "conversation_muted", data);
        return ok();
    }

    JsonObject typing(String me, String id, boolean typing) {
        ConversationRec conversation = memberConversation(me, id);
        JsonObject data = conversationData(conversation);
        data.add("user", userJson(user(me), null));
        data.addProperty("typing", typing);
        publishConversation(conversation, "typing", data);
        return ok();
    }

    JsonObject markRead(String me, String id) {
        ConversationRec conversation = memberConversation(me, id);
        List<MessageRec> visible = visibleMessages(conversation, me);
        if (visible.isEmpty()) {
            return ok();
        }
        for (MessageRec message : visible) {
            if (message.recipients.containsKey(me)) {
                message.recipients.put(me, 3);
            }
        }
        String lastId = visible.get(visible.size() - 1).id;
        conversation.lastReadId.put(me, lastId);
        conversation.lastReadAt.put(me, now());
        JsonObject data = conversationData(conversation);
        data.add("user", userJson(user(me), null));
        data.addProperty("messageId", lastId);
        publishConversation(conversation, "message_read", data);
        return ok();
    }

    // ---- messages ------------------------------------------------------------------------------

    JsonObject messagesReply(String me, String id, Map<String, String> query) {
        ConversationRec conversation = memberConversation(me, id);
        String types = query.get("messageAttachmentType");
        Set<String> allowed = types == null ? null : new HashSet<>(List.of(types.split(",")));
        List<MessageRec> newestFirst = visibleMessages(conversation, me).stream()
                .filter(m -> allowed == null || m.type.equals("admin") || allowed.contains(attachmentType(m)))
                .sorted(Comparator.comparingLong((MessageRec m) -> m.sequence).reversed())
                .collect(Collectors.toList());
        JsonArray array = new JsonArray();
        for (MessageRec message : page(newestFirst, query)) {
            array.add(messageJson(message, me, true));
        }
        JsonObject json = new JsonObject();
        json.add("response", array);
        return json;
    }

    private static String attachmentType(MessageRec message) {
        return message.attachments.size() == 0 ? "text"
                : message.attachments.get(0).getAsJsonObject().get("type").getAsString();
    }

    /**
     * Stores a message sent by me; a one-to-one message to a user with no conversation yet
     * creates it.
     */
    JsonObject send(String me, JsonObject body) {
        ConversationRec conversation;
        boolean created = false;
        if (body.has("conversationId") && !body.get("conversationId").isJsonNull()) {
            conversation = memberConversation(me, body.get("conversationId").getAsString());
        } else if (body.has("userId")) {
            created = findOneToOne(me, body.get("userId").getAsString()) == null;
            conversation = createOneToOne(me, body.get("userId").getAsString(), false);
        } else {
            throw new ApiException(400, "NO_ADDRESSEE", "conversationId or userId is required");
        }
        if (!conversation.group && blockedBetween(me, otherMember(conversation, me))) {
            throw new ApiException(403, "BLOCKED", "This chat is blocked");
        }
        MessageRec message = new MessageRec();
        message.id = body.has("id") ? body.get("id").getAsString() : newId();
        message.ownerId = me;
        message.body = body.has("body") && !body.get("body").isJsonNull() ? body.get("body").getAsString() : null;
        message.type = body.has("type") ? body.get("type").getAsString() : "normal";
        message.parentId = body.has("parentId") ? body.get("parentId").getAsString() : null;
        if (body.has("taggedMembers")) {
            message.mentions = body.getAsJsonArray("taggedMembers");
        }
        String type = body.has("messageAttachmentType") ? body.get("messageAttachmentType").getAsString() : "text";
        if (!type.equals("text")) {
            message.attachments.add(attachment(type, body));
        }
        store(conversation, message);
        if (created) {
            announceJoined(conversation, conversation.members.keySet());
        }
        return messageJson(message, me, true);
    }

    private static JsonObject attachment(String type, JsonObject body) {
        JsonObject attachment = new JsonObject();
        attachment.addProperty("type", type);
        if (type.equals("location") && body.has("location")) {
            JsonObject location = body.getAsJsonObject("location");
            for (String key : new String[]{"latitude", "longitude", "title", "address"}) {
                if (location.has(key)) {
                    attachment.add(key, location.get(key));
                }
            }
        }
        for (String key : new String[]{"fileUrl", "thumbnailUrl", "originalUrl", "fileSize"}) {
            if (body.has(key)) {
                attachment.add(key, body.get(key));
            }
        }
        if (body.has("fileName")) {
            attachment.add("title", body.get("fileName"));
        }
        return attachment;
    }

    private void store(ConversationRec conversation, MessageRec message) {
        message.conversationId = conversation.id;
        message.sequence = ++sequence;
        message.createdAt = now();
        for (String member : conversation.members.keySet()) {
            if (!member.equals(message.ownerId) && !message.type.equals("admin")) {
                message.recipients.put(member, 1);
            }
        }
        messages.put(message.id, message);
        conversation.deletedBy.clear();
        conversation.updatedAt = message.createdAt;
        JsonObject data = new JsonObject();
        data.add("message", messageJson(message, null, true));
        publishConversation(conversation, "message_added", data);
    }

    /**
     * The chat's own line about a change or a missed call: who did it (subId, user), and the
     * value or users it concerns.
     */
    void adminMessage(ConversationRec conversation, String actor, String adminType, String value, List<String> userIds) {
        MessageRec message = new MessageRec();
        message.id = newId();
        message.ownerId = actor;
        message.type = "admin";
        JsonObject meta = new JsonObject();
        meta.addProperty("subId", actor);
        meta.add("user", userJson(user(actor), null));
        if (value != null) {
            meta.addProperty("objValues", value);
        }
        if (userIds != null) {
            JsonArray objUsers = new JsonArray();
            for (String userId : userIds) {
                UserRec user = user(userId);
                JsonObject brief = new JsonObject();
                brief.addProperty("id", user.id);
                brief.addProperty("displayName", user.displayName);
                brief.addProperty("profileImageUrl", user.profileImageUrl);
                objUsers.add(brief);
            }
            meta.add("objUsers", objUsers);
        }
        JsonObject attachment = new JsonObject();
        attachment.addProperty("type", "admin");
        attachment.addProperty("adminMessageType", adminType);
        attachment.add("metaData", meta);
        message.attachments.add(attachment);
        store(conversation, message);
    }

    JsonObject forward(String me, List<String> messageIds, List<String> userIds, List<String> conversationIds) {
        List<ConversationRec> targets = new ArrayList<>();
        List<ConversationRec> created = new ArrayList<>();
        for (String userId : userIds) {
            boolean isNew = findOneToOne(me, userId) == null;
            ConversationRec conversation = createOneToOne(me, userId, false);
            if (isNew) {
                created.add(conversation);
            }
            targets.add(conversation);
        }
        for (String id : conversationIds) {
            targets.add(memberConversation(me, id));
        }
        for (String messageId : messageIds) {
            MessageRec original = messages.get(messageId);
            if (original == null || !visibleTo(original, me) || original.deletedForEveryone) {
                throw new ApiException(404, "MESSAGE_NOT_FOUND", "No message " + messageId);
            }
            for (ConversationRec target : targets) {
                MessageRec copy = new MessageRec();
                copy.id = newId();
                copy.ownerId = me;
                copy.type = "normal";
                copy.body = original.body;
                copy.attachments = original.attachments.deepCopy();
                store(target, copy);
            }
        }
        for (ConversationRec conversation : created) {
            announceJoined(conversation, conversation.members.keySet());
        }
        return ok();
    }

    JsonObject deleteForMe(String me, List<String> messageIds) {
        JsonArray deleted = new JsonArray();
        for (String id : messageIds) {
            MessageRec message = messages.get(id);
            if (message != null && conversation(message.conversationId).members.containsKey(me)) {
                message.deletedFor.add(me);
                deleted.add(messageJson(message, me, false));
            }
        }
        JsonObject data = new JsonObject();
        data.add("messages", deleted);
        publishPrivate(me, "messages_deleted", data);
        return ok();
    }

    JsonObject deleteForEveryone(String me, List<String> messageIds) {
        Map<String, JsonArray> byConversation = new LinkedHashMap<>();
        for (String id : messageIds) {
            MessageRec message = messages.get(id);
            if (message == null || !message.ownerId.equals(me)) {
                throw new ApiException(403, "NOT_THE_OWNER", "Only the sender can delete a message for everyone");
            }
            message.deletedForEveryone = true;
            byConversation.computeIfAbsent(message.conversationId, c -> new JsonArray()).add(messageJson(message, null, false));
        }
        byConversation.forEach((conversationId, list) -> {
            JsonObject data = new JsonObject();
            data.add("messages", list);
            publishConversation(conversation(conversationId), "messages_deleted_for_everyone", data);
        });
        return ok();
    }
}
