package com.norrerex.apisdk;

import android.content.Context;

import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.api.ApiClient;
import com.norrerex.apisdk.network.api.NorrerexApiClient;
import com.norrerex.apisdk.network.mqtt.NorrerexConnectionHandler;
import com.norrerex.apisdk.network.mqtt.NorrerexConversationEventHandler;
import com.norrerex.apisdk.network.mqtt.NorrerexMqttClient;
import com.norrerex.apisdk.network.mqtt.NorrerexUserEventHandler;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.LoginResponse;
import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.utils.CoreFunctionsUtil;
import com.norrerex.apisdk.utils.NorrerexPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's entry point. The host app sets it up once with {@link #initialize} (the app context,
 * its API key, the chat server's base URL and the realtime broker's address), then signs a user
 * in with {@link #login}; the session is kept in NorrerexPreferences and its token goes with every
 * request. Handlers registered here receive the realtime events.
 */
public class Norrerex {

    private static Norrerex instance;

    private final Context context;
    private final String apiKey;
    private final String apiDefaultUrl;
    private final String realtimeEndpoint;
    private NorrerexMqttClient mqttClient;

    private Norrerex(Context context, String apiKey, String apiDefaultUrl, String realtimeEndpoint) {
        this.context = context;
        this.apiKey = apiKey;
        this.apiDefaultUrl = apiDefaultUrl.endsWith("/") ? apiDefaultUrl : apiDefaultUrl + "/";
        this.realtimeEndpoint = realtimeEndpoint;
    }

    /**
     * @param apiDefaultUrl    the chat server's base URL, e.g. http://127.0.0.1:8080/api/
     * @param realtimeEndpoint the MQTT broker, e.g. tcp://127.0.0.1:1883
     */
    public static synchronized Norrerex initialize(Context context, String apiKey, String apiDefaultUrl, String realtimeEndpoint) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance != null) {
            instance.disconnectRealtime();
        }
        instance = new Norrerex(appContext, apiKey, apiDefaultUrl, realtimeEndpoint);
        return instance;
    }

    public static Norrerex getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Norrerex.initialize must be called first");
        }
        return instance;
    }

    /**
     * Signs the user in, keeps the session, and starts the realtime connection.
     */
    public void login(String username, String password, final CompletionHandler<LoginResponse> handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        ApiClient.getInstance(context).sendPostRequest(apiDefaultUrl + "users/login", params, LoginResponse.class,
                new CompletionHandler<LoginResponse>() {
                    @Override
                    public void onComplete(LoginResponse response, NorrerexError error) {
                        if (response != null) {
                            NorrerexPreferences.setSession(context, response.getUser(), response.getAccessToken());
                            connectRealtime();
                        }
                        handler.onComplete(response, error);
                    }
                });
    }

    private synchronized void connectRealtime() {
        disconnectRealtime();
        String userId = getCurrentUserId();
        mqttClient = new NorrerexMqttClient(userId + "-" + UUID.randomUUID(), realtimeEndpoint, apiKey, userId);
        mqttClient.start(context);
    }

    /**
     * Ends the realtime connection of an earlier setup or sign-in.
     */
    private synchronized void disconnectRealtime() {
        if (mqttClient != null) {
            mqttClient.disconnect();
            mqttClient = null;
        }
    }

    public Context getContext() {
        return context;
    }

    public String getApiKey() {
        return apiKey;
    }

    /**
     * The chat server's base URL, ending with a slash.
     */
    public String getApiDefaultUrl() {
        return apiDefaultUrl;
    }

    /**
     * The Places key of the app's manifest (com.google.android.geo.API_KEY).
     */
    public String getGooglePlacesKey() {
        return CoreFunctionsUtil.getMetaDataValue(context, "com.google.android.geo.API_KEY");
    }

    /**
     * Never null: empty while no one is signed in.
     */
    public String getCurrentUserId() {
        return NorrerexPreferences.getCurrentUserId(context);
    }

    /**
     * Tells the server the current user is online; the server lets the user's subscribers know.
     */
    public void setUserOnline() {
        new NorrerexApiClient(context).setUserOnline(null);
    }

    /**
     * Follows these users' presence.
     */
    public void addSubscriberOnUser(List<User> users) {
        for (User user : users) {
            addSubscriberOnUser(user.getId());
        }
    }

    public void addSubscriberOnUser(String userId) {
        if (mqttClient != null && userId != null) {
            mqttClient.subscribeUser(userId);
        }
    }

    /**
     * Follows a conversation's events; NorrerexApiClient calls it for each conversation it gets.
     */
    public void subscribeConversation(String conversationId) {
        if (mqttClient != null && conversationId != null) {
            mqttClient.subscribeConversation(conversationId);
        }
    }

    public static void addConnectionHandler(NorrerexConnectionHandler handler) {
        NorrerexMqttClient.addConnectionHandler(handler);
    }

    public static void removeConnectionHandler(NorrerexConnectionHandler handler) {
        NorrerexMqttClient.removeConnectionHandler(handler);
    }

    public static void addUserEventHandler(NorrerexUserEventHandler handler) {
        NorrerexMqttClient.addUserEventHandler(handler);
    }

    public static void removeUserEventHandler(NorrerexUserEventHandler handler) {
        NorrerexMqttClient.removeUserEventHandler(handler);
    }

    public static void addConversationEventHandler(NorrerexConversationEventHandler handler) {
        NorrerexMqttClient.addConversationEventHandler(handler);
    }

    public static void removeConversationEventHandler(NorrerexConversationEventHandler handler) {
        NorrerexMqttClient.removeConversationEventHandler(handler);
    }
}
