/*
 * Receives realtime events over MQTT and hands them to handler lists held in static fields, so
 * every instance feeds the same handlers. Topics go into one concurrent set; subscribe sends a
 * subscription right away only while mIsOnline is true, and subscribeTokensIfNeeded later sends
 * the whole set. Each arriving payload is decoded on the MQTT thread, then posted to the main
 * looper, where dispatch gives the raw text to connection handlers. It then routes the event by
 * name, either to user handlers or to dispatchConversationEvent.
 */
package com.norrerex.apisdk.network.mqtt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.Member;
import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.api.ApiClient;
import com.norrerex.apisdk.utils.Logcat;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The realtime client: connects to the broker once the sign-in client reports the user
 * (UserStateCallback, ConnectionStatusListener), keeps the topics it subscribed, and turns each
 * event that arrives into calls of the registered handlers, on the main thread.
 * Topics: {@code <apiKey>/users/<userId>} (presence), {@code <apiKey>/users/<userId>/private}
 * (the current user's own events) and {@code <apiKey>/conversations/<conversationId>}. An event is
 * {@code {"event": name, "data": {...}}}.
 */
public class NorrerexMqttClient extends AWSIotMqttManager implements AWSIotMqttNewMessageCallback {

    /**
     * Static, so these lists are shared by all instances; copy-on-write iteration works on a
     * snapshot, so a handler may add or remove handlers while a dispatch loop runs.
     */
    static final List<NorrerexConnectionHandler> CONNECTION_HANDLERS = new CopyOnWriteArrayList<>();
    static final List<NorrerexUserEventHandler> USER_HANDLERS = new CopyOnWriteArrayList<>();
    static final List<NorrerexConversationEventHandler> CONVERSATION_HANDLERS = new CopyOnWriteArrayList<>();

    /**
     * While mIsOnline is false, subscribe only records new topics, and they wait for
     * subscribeTokensIfNeeded; nothing in this class sets it.
     */
    public boolean mIsOnline;
    public boolean isOnResume;

    private final String apiKey;
    private final String currentUserId;
    /**
     * Holds every topic requested so far; adding an existing topic is a no-op, so repeated
     * requests collapse, and no method here removes a topic.
     */
    private final Set<String> topics = ConcurrentHashMap.newKeySet();
    /**
     * Posts through this handler run one after another on the main thread in the order they were
     * posted, so events reach handlers in arrival order.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    /**
     * clientId and endpoint go to AWSIotMqttManager; apiKey and currentUserId build the topic
     * names and decide whether an event concerns the current user.
     */
    public NorrerexMqttClient(String clientId, String endpoint, String apiKey, String currentUserId) {
        super(clientId, endpoint);
        this.apiKey = apiKey;
        this.currentUserId = currentUserId;
    }

    public static void addConnectionHandler(NorrerexConnectionHandler handler) {
        CONNECTION_HANDLERS.add(handler);
    }

    public static void removeConnectionHandler(NorrerexConnectionHandler handler) {
        CONNECTION_HANDLERS.remove(handler);
    }

    public static void addUserEventHandler(NorrerexUserEventHandler handler) {
        USER_HANDLERS.add(handler);
    }

    public static void removeUserEventHandler(NorrerexUserEventHandler handler) {
        USER_HANDLERS.remove(handler);
    }

    public static void addConversationEventHandler(NorrerexConversationEventHandler handler) {
        CONVERSATION_HANDLERS.add(handler);
    }

    public static void removeConversationEventHandler(NorrerexConversationEventHandler handler) {
        CONVERSATION_HANDLERS.remove(handler);
    }

    /**
     * Signs in through AWSMobileClient, whose UserStateCallback sets the last will and connects;
     * the current user's own topic is subscribed on connect.
     */
    public void start(Context context) {
        // Added straight to the set rather than through subscribe, so nothing is sent to the
        // broker here even when mIsOnline is already true; for example, the topic
        // "k/users/u1/private".
        topics.add(apiKey + "/users/" + currentUserId + "/private");
        AWSMobileClient.getInstance().initialize(context, new UserStateCallback(this, true));
    }

    /**
     * Returns the live static list, not a copy, so changes through it reach every instance.
     */
    public List<NorrerexConnectionHandler> getConnectionEventHandler() {
        return CONNECTION_HANDLERS;
    }

    public void subscribeUser(String userId) {
        subscribe(apiKey + "/users/" + userId);
    }

    public void subscribeConversation(String conversationId) {
        subscribe(apiKey + "/conversations/" + conversationId);
    }

    private void subscribe(String topic) {
        // Example: subscribeConversation("c1") called twice while online sends one subscription,
        // because the second add returns false; while offline, the first call only stores the
        // topic.
        if (topics.add(topic) && mIsOnline) {
            subscribeToTopic(topic, AWSIotMqttQos.QOS1, this);
        }
    }

    /**
     * Subscribes every topic again, after a (re)connect.
     */
    public void subscribeTokensIfNeeded() {
        // The concurrent key set tolerates topics being added during this loop; each topic is
        // subscribed at QOS1 with this object as callback, so arrivals come back to
        // onMessageArrived.
        for (String topic : topics) {
            subscribeToTopic(topic, AWSIotMqttQos.QOS1, this);
        }
    }

    @Override
    public void onMessageArrived(final String topic, byte[] data) {
        final String payload = new String(data, StandardCharsets.UTF_8);
        // Only the decoded string is captured, and all parsing and handler calls happen later on
        // the main thread.
        mainThread.post(() -> dispatch(topic, payload));
    }

    private void dispatch(String topic, String payload) {
        Logcat.d(NorrerexMqttClient.class, "onMessageArrived " + topic + ": " + payload);
        // Connection handlers get every raw payload before parsing, including payloads with
        // unknown event names or ones that fail to parse afterwards.
        for (NorrerexConnectionHandler handler : CONNECTION_HANDLERS) {
            handler.onRealTimeDataUpdate(topic, payload);
        }
        // The payload must be a JSON object whose "event" member is a string and whose "data"
        // member is an object.
        JsonObject event = JsonParser.parseString(payload).getAsJsonObject();
        JsonObject data = event.getAsJsonObject("data");
        String name = event.get("event").getAsString();
        switch (name) {
            case "user_online":
                // Writes the viewer flags into the data's "user" object before it is parsed, so
                // the User objects below carry them.
                withViewerFlags(data);
                for (NorrerexUserEventHandler handler : USER_HANDLERS) {
                    // parse runs once per call, so each handler and each callback gets its own
                    // freshly built User.
                    handler.onOnline(parse(data, "user", User.class));
                    handler.onUserStatusUpdated(parse(data, "user", User.class));
                }
                break;
            case "user_offline":
                withViewerFlags(data);
                for (NorrerexUserEventHandler handler : USER_HANDLERS) {
                    handler.onOffline(parse(data, "user", User.class));
                    handler.onUserStatusUpdated(parse(data, "user", User.class));
                }
                break;
            case "user_updated":
                withViewerFlags(data);
                for (NorrerexUserEventHandler handler : USER_HANDLERS) {
                    handler.onUserUpdated(parse(data, "user", User.class));
                }
                break;
            case "user_blocked":
            case "user_unblocked":
                // Both event names share one method; the boolean chooses the block or the unblock
                // callbacks.
                dispatchBlock(name.equals("user_blocked"), data);
                break;
            case "friend_added":
                for (NorrerexUserEventHandler handler : USER_HANDLERS) {
                    handler.onFriendAdded(parse(data, "user", User.class));
                }
                break;
            case "friend_removed":
                for (NorrerexUserEventHandler handler : USER_HANDLERS) {
                    // This event carries only the removed user's id, not a user object.
                    handler.onFriendRemoved(data.get("userId").getAsString());
                }
                break;
            default:
                // Every other name, including unknown ones, goes on to conversation dispatch.
                dispatchConversationEvent(name, data);
        }
    }

    /**
     * Sets the flags of a presence event's user as they stand to the current user: friend, and
     * blocked by either side.
     */
    private void withViewerFlags(JsonObject data) {
        JsonObject user = data.getAsJsonObject("user");
        // Example: with current user "u1" and data {"user":{...},"friendIds":["u1"]}, friend
        // becomes true and both blocked flags false, since the absent keys count as not containing
        // the id.
        user.addProperty("friend", contains(data, "friendIds"));
        user.addProperty("blockedBySender", contains(data, "blockedIds"));
        user.addProperty("blockedByReceiver", contains(data, "blockedByIds"));
    }

    private boolean contains(JsonObject data, String key) {
        // JsonArray.contains compares elements by equality, so the current user's id must appear
        // in the array as a JSON string.
        return data.has(key) && data.getAsJsonArray(key).contains(new JsonPrimitive(currentUserId));
    }

    /**
     * A block between the current user and another: "by receiver" when the other user blocked.
     * The two-user form names the blocker first, the user who drops out of their one-to-one chat;
     * the one-user form names the other user only when that user is the blocker.
     */
    private void dispatchBlock(boolean blocked, JsonObject data) {
        User blockedUser = parse(data, "blocked", User.class);
        User blocker = parse(data, "blocker", User.class);
        // Example: current user u1 and blocker u2 blocking u1 gives byReceiver true and other u2,
        // so handlers get onUserBlocked(u2), onUserBlocked(u2, u1) and onUserBlocked(true, "u2");
        // u1 blocking u3 skips the first call and ends with (false, "u3").
        boolean byReceiver = !currentUserId.equals(blocker.getId());
        User other = byReceiver ? blocker : blockedUser;
        for (NorrerexUserEventHandler handler : USER_HANDLERS) {
            if (blocked) {
                if (byReceiver) {
                    handler.onUserBlocked(other);
                }
                handler.onUserBlocked(blocker, blockedUser);
                handler.onUserBlocked(byReceiver, other.getId());
            } else {
                if (byReceiver) {
                    handler.onUserUnblocked(other);
                }
                handler.onUserUnBlocked(blocker, blockedUser);
                handler.onUserUnblocked(byReceiver, other.getId());
            }
        }
    }

    private void dispatchConversationEvent(String name, JsonObject data) {
        // The optional parts are parsed once, before the loop, so every handler receives the same
        // instances, and any absent key leaves null.
        Conversation conversation = data.has("conversation") ? parse(data, "conversation", Conversation.class) : null;
        List<Member> members = data.has("members") ? parseList(data, "members", Member.class) : null;
        List<Message> messages = data.has("messages") ? parseList(data, "messages", Message.class) : null;
        User user = data.has("user") ? parse(data, "user", User.class) : null;
        for (NorrerexConversationEventHandler handler : CONVERSATION_HANDLERS) {
            switch (name) {
                case "message_added":
                    // The single "message" is parsed anew for each handler.
                    handler.onMessageReceived(parse(data, "message", Message.class));
                    break;
                case "messages_deleted":
                    handler.onMessagesDeleted(messages);
                    break;
                case "messages_deleted_for_everyone":
                    handler.onMessagesDeletedForEveryOne(messages);
                    break;
                case "message_read":
                    // Needs "user": a read by the current user, possibly from another device, goes
                    // to the self callback, and a read by anyone else goes to the owner callback.
                    if (currentUserId.equals(user.getId())) {
                        handler.onReadMessageToSelf(conversation, user, data.get("messageId").getAsString());
                    } else {
                        handler.onReadMessageToOwner(conversation, user, data.get("messageId").getAsString());
                    }
                    break;
                case "typing":
                    // Typing events sent by the current user are dropped.
                    if (!currentUserId.equals(user.getId())) {
                        handler.onTypingStatusUpdated(conversation, user, data.get("typing").getAsBoolean());
                    }
                    break;
                case "members_added":
                    handler.onMemberAdded(conversation, members);
                    // After the list callback, each added member is reported again by id through
                    // onUserJoined.
                    for (Member member : members) {
                        handler.onUserJoined(conversation, member.getId());
                    }
                    break;
                case "members_removed":
                    handler.onMemberRemoved(conversation, members);
                    for (Member member : members) {
                        handler.onUserLeft(conversation, member.getId());
                        // When the current user is among the removed members, the one-argument
                        // onUserLeft follows the two-argument call for that member.
                        if (currentUserId.equals(member.getId())) {
                            handler.onUserLeft(conversation);
                        }
                    }
                    break;
                case "admin_added":
                    Member admin = parse(data, "member", Member.class);
                    handler.onAdminAdded(conversation, admin);
                    // Needs both "conversation" and "member"; the flag passed is true in every
                    // case here.
                    handler.onConversationAdminAdded(conversation.getConversationId(), admin.getId(), true);
                    break;
                case "conversation_joined":
                    handler.onUserJoined(conversation);
                    // The message that started the conversation came before its subscription.
                    if (conversation.getMessage() != null) {
                        // Runs after onUserJoined, so handlers see the conversation before its
                        // first message.
                        handler.onMessageReceived(conversation.getMessage());
                    }
                    break;
                case "conversation_updated":
                    handler.onConversationUpdated(conversation);
                    break;
                case "conversation_cleared":
                    handler.onConversationCleared(conversation);
                    break;
                case "conversation_deleted":
                    handler.onConversationDeleted(conversation);
                    break;
                case "conversation_muted":
                    // Uses the top-level "conversationId" and "mute" fields, not a conversation
                    // object.
                    handler.onUserMuteStatusUpdated(data.get("conversationId").getAsString(), data.get("mute").getAsBoolean());
                    break;
                default:
                    // Logged once per registered handler, and not at all when no conversation
                    // handler is registered.
                    Logcat.d(NorrerexMqttClient.class, "Unknown event " + name);
            }
        }
        // A conversation the current user was added to is followed from now on.
        if (name.equals("conversation_joined")) {
            // Runs after the loop and whether or not any handler exists; subscribe ignores a
            // repeat and waits while offline.
            subscribeConversation(conversation.getConversationId());
        }
    }

    private <T> T parse(JsonObject data, String key, Class<T> type) {
        // Gson returns null for a missing key.
        return ApiClient.GSON.fromJson(data.get(key), type);
    }

    private <T> List<T> parseList(JsonObject data, String key, Class<T> type) {
        JsonElement list = data.get(key);
        // The parameterized type makes Gson build list elements of the given model class.
        return ApiClient.GSON.fromJson(list, TypeToken.getParameterized(List.class, type).getType());
    }
}
