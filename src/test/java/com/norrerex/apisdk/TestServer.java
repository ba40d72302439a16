package com.norrerex.apisdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import chatserver.ChatServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrerex.apisdk.network.mqtt.NorrerexMqttClient;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.example.ExampleHost;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Test support: the stand-in chat server from the seed file, the core set up against it with a
 * user signed in, waiting for replies, and acting as another user straight over HTTP.
 */
public final class TestServer {

    private TestServer() {
    }

    /** Starts a server from the seed and signs alice in, as the example host does. */
    public static ChatServer startAndSignIn() throws IOException, InterruptedException {
        return ExampleHost.startSignedIn("alice", "alice-pass");
    }

    /** A call's reply. */
    public static final class Reply<T> {
        public T response;
        public NorrerexError error;
    }

    /** Runs an asynchronous call and waits up to 10 s for its handler. */
    public static <T> Reply<T> call(Consumer<CompletionHandler<T>> call) {
        Reply<T> reply = new Reply<>();
        CountDownLatch done = new CountDownLatch(1);
        call.accept((response, error) -> {
            reply.response = response;
            reply.error = error;
            done.countDown();
        });
        try {
            assertTrue("no reply", done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return reply;
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the realtime client has connected and subscribed: it marks itself as resumed then. */
    public static void waitForRealtime() throws NoSuchFieldException {
        Field client = Norrerex.class.getDeclaredField("mqttClient");
        client.setAccessible(true);
        waitFor(() -> {
            try {
                NorrerexMqttClient mqtt = (NorrerexMqttClient) client.get(Norrerex.getInstance());
                return mqtt != null && mqtt.isOnResume;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Signs a user in over HTTP and returns the access token. */
    public static String token(ChatServer server, String username) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        body.addProperty("password", username + "-pass");
        return http(server, null, "POST", "users/login", body).get("id").getAsString();
    }

    /** A request as the user of token; the JSON reply. */
    public static JsonObject http(ChatServer server, String token, String method, String path, JsonObject body) throws IOException {
        Request.Builder request = new Request.Builder().url(server.getBaseUrl() + path)
                .method(method, body == null ? null : RequestBody.create(MediaType.parse("application/json"), body.toString()));
        if (token != null) {
            request.header("Authorization", token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
