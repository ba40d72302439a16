/*
 * Tests that MQTT events from the chat server's broker reach the handlers registered on Norrerex.
 * The test class itself is the connection, user and conversation handler, and each callback
 * appends a line of text to events. The tests act as bob over plain HTTP, then poll with waitFor
 * until the expected line appears. setUp registers the handlers before signing in, finds the chat
 * with bob, subscribes to bob's user events and waits for realtime. tearDown unregisters the
 * handlers and stops the server.
 */
package com.norrerex.apisdk;

import static com.norrerex.apisdk.TestServer.waitFor;

import chatserver.ChatServer;

import com.google.gson.JsonObject;
import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.api.NorrerexApiClient;
import com.norrerex.apisdk.network.mqtt.NorrerexConnectionHandler;
import com.norrerex.apisdk.network.mqtt.NorrerexConversationEventHandler;
import com.norrerex.apisdk.network.mqtt.NorrerexUserEventHandler;
import com.norrerex.apisdk.network.response.ListConversationResponse;
import com.norrerex.apisdk.network.services.query.ConversationQuery;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Realtime events from the stand-in server's broker reach the handlers registered with Norrerex.
 */
@RunWith(RobolectricTestRunner.class)
public class RealtimeTest implements NorrerexConnectionHandler, NorrerexUserEventHandler, NorrerexConversationEventHandler {

    /**
     * Callbacks write to this list and waitFor's condition reads it; the copy-on-write list lets a
     * read overlap an add or the clear in the reconnect test.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private ChatServer server;
    private String withBob;

    @Before
    public void setUp() throws Exception {
        // The handlers are registered before sign-in, so the first 'connected' event is not
        // missed.
        Norrerex.addConnectionHandler(this);
        Norrerex.addUserEventHandler(this);
        Norrerex.addConversationEventHandler(this);
        server = TestServer.startAndSignIn();
        waitFor(() -> events.contains("connected"));
        // Listing the conversations follows their events.
        for (Conversation c : TestServer.<ListConversationResponse>call(h -> new NorrerexApiClient(RuntimeEnvironment.getApplication())
                .getConversationsList(new ConversationQuery.Builder().isGroup(false).build(), h)).response.getConversation()) {
            if (c.getReceiverUserModel().getId().equals("u-bob")) {
                withBob = c.getConversationId();
            }
        }
        // The presence and block tests rely on this subscription to receive events about bob.
        Norrerex.getInstance().addSubscriberOnUser("u-bob");
        // Waits until the client marks itself resumed, so its subscriptions are in place before
        // any test makes bob act.
        TestServer.waitForRealtime();
    }

    @After
    public void tearDown() {
        // The handlers are held through Norrerex's static methods; without removal, a later test's
        // events would also reach this instance.
        Norrerex.removeConnectionHandler(this);
        Norrerex.removeUserEventHandler(this);
        Norrerex.removeConversationEventHandler(this);
        server.stop();
    }

    /**
     * Signs bob in again for every request and sends his token with it; callers ignore the parsed
     * JSON reply.
     */
    private JsonObject asBob(String method, String path, JsonObject body) throws Exception {
        return TestServer.http(server, TestServer.token(server, "bob"), method, path, body);
    }

    private void bobSays(String text) throws Exception {
        JsonObject message = new JsonObject();
        // Posting into alice's chat with bob makes the message arrive at alice's client as an
        // incoming one.
        message.addProperty("conversationId", withBob);
        message.addProperty("body", text);
        asBob("POST", "messages", message);
    }

    @Override
    public void onConnected() {
        events.add("connected");
    }

    @Override
    public void onDisconnected() {
        events.add("disconnected");
    }

    @Override
    public void onMessageReceived(Message message) {
        events.add("message " + message.getOwnerId() + ": " + message.getBody());
    }

    @Override
    public void onTypingStatusUpdated(Conversation conversation, User user, boolean isTyping) {
        // The conversation id is part of the line, so a typing event from another chat would not
        // match.
        events.add("typing " + user.getId() + " " + isTyping + " in " + conversation.getConversationId());
    }

    @Override
    public void onOnline(User user) {
        events.add("online " + user.getId());
    }

    @Override
    public void onOffline(User user) {
        events.add("offline " + user.getId());
    }

    @Override
    public void onUserBlocked(User blocker, User blocked) {
        // The line names the blocked user first, then the blocker.
        events.add("blocked " + blocked.getId() + " by " + blocker.getId());
    }

    @Override
    public void onUserBlocked(boolean byReceiver, String userId) {
        // The second block callback carries only a flag and a user id.
        events.add("blocked by receiver " + byReceiver + " " + userId);
    }

    @Test
    public void anotherUsersMessageReachesTheConversationHandler() throws Exception {
        bobSays("Running late");
        waitFor(() -> events.contains("message u-bob: Running late"));
    }

    @Test
    public void typingReachesTheHandlerAndStops() throws Exception {
        JsonObject typing = new JsonObject();
        typing.addProperty("typing", true);
        // The same JsonObject is reused; addProperty replaces true with false for the second post.
        asBob("POST", "conversations/" + withBob + "/typing", typing);
        waitFor(() -> events.contains("typing u-bob true in " + withBob));
        typing.addProperty("typing", false);
        asBob("POST", "conversations/" + withBob + "/typing", typing);
        waitFor(() -> events.contains("typing u-bob false in " + withBob));
    }

    @Test
    public void presenceOnlineAndOfflineThroughTheLastWill() throws Exception {
        // Bob reports himself online over HTTP.
        asBob("POST", "users/me/online", new JsonObject());
        waitFor(() -> events.contains("online u-bob"));

        // Bob's app drops its connection without saying goodbye: the broker sends its last will.
        MqttAsyncClient bobsApp = new MqttAsyncClient(server.getBrokerUrl(), "bobs-app", new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        // The will names bob on the api key's users/server/offline topic, with QoS 0 and not
        // retained.
        options.setWill(server.getApiKey() + "/users/server/offline", "{\"userId\":\"u-bob\"}".getBytes(), 0, false);
        bobsApp.connect(options).waitForCompletion();
        // disconnectForcibly skips the normal disconnect, so the broker treats the connection as
        // dropped and publishes the will.
        bobsApp.disconnectForcibly(0, 1000, false);
        waitFor(() -> events.contains("offline u-bob"));
    }

    @Test
    public void aBlockReachesTheUserHandler() throws Exception {
        // Bob blocks alice, and both callback forms are expected: the blocker and blocked pair,
        // and the receiver flag naming bob.
        asBob("POST", "users/u-alice/block", new JsonObject());
        waitFor(() -> events.contains("blocked u-alice by u-bob"));
        waitFor(() -> events.contains("blocked by receiver true u-bob"));
    }

    @Test
    public void reconnectsAndResubscribesWhenTheBrokerComesBack() throws Exception {
        server.stopBroker();
        waitFor(() -> events.contains("disconnected"));
        // Cleared so that the next 'connected' can only come from the reconnect.
        events.clear();
        server.startBroker();
        waitFor(() -> events.contains("connected"));
        // A fixed pause after 'connected' before bob speaks, giving the client time to subscribe
        // again.
        Thread.sleep(500);
        bobSays("Back again");
        waitFor(() -> events.contains("message u-bob: Back again"));
    }
}
