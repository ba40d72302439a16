/*
 * Stand-in chat server (stubs/): a small working replacement for the chat backend the SDK's core
 * talks to, on this machine only. HTTP on 127.0.0.1 (JDK HttpServer) serving the REST operations of
 * NorrerexApiClient under /api/, file uploads under /api/files/, and an MQTT broker on 127.0.0.1
 * (Moquette) on which every change of state is published as an event. It starts empty or from a
 * seed data file. Own code, written from the SDK's needs; not the real backend.
 */
package chatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class ChatServer {

    private final ChatState state;
    private HttpServer http;
    private Server broker;
    private int brokerPort;
    private MqttClient publisher;

    private ChatServer(String apiKey, boolean allowUsersSearch) {
        state = new ChatState(apiKey, allowUsersSearch, this::publish);
    }

    /**
     * Starts the HTTP server and the broker on free ports of 127.0.0.1, with the seed file's
     * users, friendships, blocks, conversations and messages (or none when seed is null).
     */
    public static ChatServer start(Path seed) throws IOException {
        JsonObject data = seed == null ? new JsonObject() : JsonParser.parseString(Files.readString(seed)).getAsJsonObject();
        ChatServer server = new ChatServer(data.has("apiKey") ? data.get("apiKey").getAsString() : "local",
                !data.has("allowUsersSearch") || data.get("allowUsersSearch").getAsBoolean());
        // Now and then a new broker closes every connection at once (seen in long test runs): the
        // server then starts another one on another port.
        for (int attempt = 1; ; attempt++) {
            server.brokerPort = freePort();
            try {
                server.startBroker();
                break;
            } catch (IOException e) {
                System.err.println("chat server: broker on port " + server.brokerPort + " closed the connection: " + e);
                server.stopBroker();
                if (attempt == 3) {
                    throw e;
                }
            }
        }
        server.load(data);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/api/", server::handle);
        server.http.start();
        return server;
    }

    public String getApiKey() {
        return state.apiKey;
    }

    /** Ends with a slash. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public String getBrokerUrl() {
        return "tcp://127.0.0.1:" + brokerPort;
    }

    public void stop() {
        http.stop(0);
        stopBroker();
    }

    /** Stops the broker (clients see their connection drop), keeping the chat state. */
    public synchronized void stopBroker() {
        try {
            publisher.disconnectForcibly(0, 1000, false);
            publisher.close();
        } catch (MqttException e) {
            // the broker is going away anyway
        }
        broker.stopServer();
    }

    /** Starts the broker again on the same port. */
    public synchronized void startBroker() throws IOException {
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", String.valueOf(brokerPort));
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("telemetry_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(properties));
        try {
            publisher = new MqttClient(getBrokerUrl(), "chat-server-" + UUID.randomUUID(), new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            publisher.connect(options);
            // A client that drops leaves its last will here: its user goes offline.
            publisher.subscribe(state.apiKey + "/users/server/offline", 1, (topic, message) -> {
                String userId = JsonParser.parseString(new String(message.getPayload(), StandardCharsets.UTF_8))
                        .getAsJsonObject().get("userId").getAsString();
                synchronized (state) {
                    state.setOnline(userId, false);
                }
            });
        } catch (MqttException e) {
            throw new IOException(e);
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private void publish(String topic, String event, JsonObject data) {
        JsonObject message = new JsonObject();
        message.addProperty("event", event);
        message.add("data", data);
        try {
            publisher.publish(topic, message.toString().getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (MqttException e) {
            System.err.println("chat server: not published on " + topic + ": " + e);
        }
    }

    // ---- seed data -----------------------------------------------------------------------------

    private void load(JsonObject data) {
        for (JsonElement element : array(data, "users")) {
            JsonObject json = element.getAsJsonObject();
            ChatState.UserRec user = new ChatState.UserRec();
            user.id = json.get("id").getAsString();
            user.username = json.get("username").getAsString();
            user.password = json.get("password").getAsString();
            user.displayName = json.get("displayName").getAsString();
            user.profileImageUrl = json.has("profileImageUrl") ? json.get("profileImageUrl").getAsString() : null;
            user.profileColor = json.has("profileColor") ? (int) Long.parseLong(json.get("profileColor").getAsString(), 16) : 0;
            user.online = json.has("online") && json.get("online").getAsBoolean();
            user.lastSeen = ChatState.now();
            state.users.put(user.id, user);
        }
        for (JsonElement pair : array(data, "friendships")) {
            String a = pair.getAsJsonArray().get(0).getAsString();
            String b = pair.getAsJsonArray().get(1).getAsString();
            state.user(a).friends.add(b);
            state.user(b).friends.add(a);
        }
        for (JsonElement pair : array(data, "blocks")) {
            state.user(pair.getAsJsonArray().get(0).getAsString()).blocked.add(pair.getAsJsonArray().get(1).getAsString());
        }
        for (JsonElement element : array(data, "conversations")) {
            JsonObject json = element.getAsJsonObject();
            boolean group = json.has("group") && json.get("group").getAsBoolean();
            List<String> members = strings(json.getAsJsonArray("members"));
            ChatState.ConversationRec conversation = state.newConversation(
                    json.has("title") ? json.get("title").getAsString() : null, group, members.get(0));
            for (String member : members) {
                conversation.members.put(member, new ChatState.MemberRec(member, group && member.equals(members.get(0))));
            }
            for (JsonElement line : array(json, "messages")) {
                JsonObject message = line.getAsJsonObject();
                if (message.has("adminMessageType")) {
                    // A line of the chat itself, such as a missed call from its sender.
                    state.adminMessage(conversation, message.get("from").getAsString(), message.get("adminMessageType").getAsString(), null, null);
                    continue;
                }
                JsonObject body = new JsonObject();
                body.addProperty("conversationId", conversation.id);
                body.add("body", message.get("body"));
                state.send(message.get("from").getAsString(), body);
            }
            for (String member : strings(array(json, "readBy"))) {
                state.markRead(member, conversation.id);
            }
        }
    }

    private static JsonArray array(JsonObject json, String key) {
        return json.has(key) ? json.getAsJsonArray(key) : new JsonArray();
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsString()));
        return list;
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] reply;
        String type = "application/json";
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            String[] parts = path.split("/");
            String method = exchange.getRequestMethod();
            byte[] input;
            try (InputStream in = exchange.getRequestBody()) {
                input = in.readAllBytes();
            }
            if (parts[0].equals("files")) {
                if (method.equals("PUT")) {
                    synchronized (state) {
                        state.files.put(path, input);
                    }
                    reply = new byte[0];
                } else {
                    byte[] file;
                    synchronized (state) {
                        file = state.files.get(path);
                    }
                    if (file == null) {
                        throw new ChatState.ApiException(404, "FILE_NOT_FOUND", "No file " + path);
                    }
                    reply = file;
                    type = "application/octet-stream";
                }
            } else {
                JsonObject body = input.length == 0 ? new JsonObject()
                        : JsonParser.parseString(new String(input, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject result;
                synchronized (state) {
                    result = route(method, parts, query(exchange.getRequestURI().getRawQuery()), body,
                            exchange.getRequestHeaders().getFirst("Authorization"));
                }
                reply = result.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (ChatState.ApiException e) {
            status = e.status;
            reply = error(e.status, e.code, e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            reply = error(400, "BAD_REQUEST", String.valueOf(e));
        }
        send(exchange, status, type, reply);
    }

    /** Answers the exchange with the status and the body (none when empty) of the type. */
    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] error(int status, String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("statusCode", status);
        error.addProperty("name", "Error");
        error.addProperty("message", message);
        error.addProperty("code", code);
        JsonObject json = new JsonObject();
        json.add("error", error);
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The decoded parameters of a query string (null for none). */
    public static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static List<String> ids(JsonObject body, String key) {
        return strings(array(body, key));
    }

    private JsonObject route(String method, String[] p, Map<String, String> q, JsonObject body, String token) {
        String call = method + " " + String.join("/", p);
        if (call.equals("POST users/login")) {
            return state.login(body.get("username").getAsString(), body.get("password").getAsString());
        }
        String me = state.userIdForToken(token);
        if (p[0].equals("users")) {
            switch (call) {
                case "GET users":
                    return state.usersReply(me, q, "all");
                case "GET users/friends":
                    return state.usersReply(me, q, "friends");
                case "GET users/blocked":
                    return state.usersReply(me, q, "blocked");
                case "GET users/friends/count":
                    return state.countReply(me, q, "friends");
                case "GET users/blocked/count":
                    return state.countReply(me, q, "blocked");
                case "GET users/search_settings":
                    return state.searchSettings();
                case "GET users/unread_missed_calls/count":
                    return state.missedCallCount(me);
                case "PUT users/me":
                    return state.updateUser(me, body);
                case "POST users/me/online":
                    return state.setOnline(me, true);
                default:
                    break;
            }
            if (p.length == 2 && method.equals("GET")) {
                return state.userJson(state.user(p[1]), me);
            }
            if (p.length == 3 && method.equals("POST") && (p[2].equals("block") || p[2].equals("unblock"))) {
                return state.block(me, p[1], p[2].equals("block"));
            }
            if (p.length == 3 && p[2].equals("friends")) {
                return state.friend(me, p[1], method.equals("POST"));
            }
        } else if (p[0].equals("messages")) {
            switch (call) {
                case "POST messages":
                    return state.send(me, body);
                case "POST messages/upload_url":
                    return uploadUrls(body);
                case "POST messages/forward":
                    return state.forward(me, ids(body, "messageIds"), ids(body, "userIds"), ids(body, "conversationIds"));
                case "POST messages/delete":
                    return state.deleteForMe(me, ids(body, "messageIds"));
                case "POST messages/delete_for_everyone":
                    return state.deleteForEveryone(me, ids(body, "messageIds"));
                default:
                    break;
            }
        } else if (p[0].equals("conversations")) {
            if (call.equals("GET conversations")) {
                return state.conversationsReply(me, q);
            }
            if (call.equals("POST conversations")) {
                return state.createGroup(me, body.get("title").getAsString(), ids(body, "memberIds"));
            }
            if (call.equals("POST conversations/one_to_one")) {
                String other = ids(body, "userIds").stream().filter(id -> !id.equals(me)).findFirst().orElse(me);
                return state.conversationJson(state.createOneToOne(me, other, true), me);
            }
            if (p.length == 3 && p[1].equals("one_to_one") && method.equals("GET")) {
                return state.oneToOneReply(me, p[2]);
            }
            String id = p.length > 1 ? p[1] : "";
            String action = p.length > 2 ? method + " " + p[2] : method;
            switch (action) {
                case "GET":
                    return state.getConversation(me, id);
                case "PUT":
                    return state.rename(me, id, body.get("title").getAsString());
                case "DELETE":
                    return state.delete(me, id);
                case "POST members":
                    return state.addMembers(me, id, ids(body, "userIds"));
                case "DELETE members":
                    return state.removeMembers(me, id, ids(body, "userIds"));
                case "POST admins":
                    return state.addAdmin(me, id, body.get("userId").getAsString());
                case "POST upload_url":
                    state.conversation(id);
                    return uploadUrls(body);
                case "PUT update_profile":
                    return state.setPhoto(me, id, body.get("profileImageUrl").getAsString());
                case "GET messages":
                    return state.messagesReply(me, id, q);
                case "POST read":
                    return state.markRead(me, id);
                case "POST typing":
                    return state.typing(me, id, body.get("typing").getAsBoolean());
                case "POST clear":
                    return state.clear(me, id);
                case "PUT mute":
                    return state.mute(me, id, body.get("mute").getAsBoolean());
                case "POST leave":
                    return state.leave(me, id);
                default:
                    break;
            }
        }
        throw new ChatState.ApiException(404, "NOT_FOUND", "No route " + call);
    }

    /** Where to PUT a file (and its thumbnail) and the address it is then served from. */
    private JsonObject uploadUrls(JsonObject body) {
        String name = body.has("fileName") ? body.get("fileName").getAsString() : "file";
        String key = "files/" + UUID.randomUUID() + "/";
        JsonObject json = new JsonObject();
        json.addProperty("uploadUrl", getBaseUrl() + key + name);
        json.addProperty("fileUrl", getBaseUrl() + key + name);
        if (body.has("thumbnail") && body.get("thumbnail").getAsBoolean()) {
            json.addProperty("uploadThumbnailUrl", getBaseUrl() + key + "thumb_" + name + ".jpg");
            json.addProperty("thumbnailUrl", getBaseUrl() + key + "thumb_" + name + ".jpg");
        }
        return json;
    }
}
