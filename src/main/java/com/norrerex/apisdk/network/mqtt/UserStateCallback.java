/*
 * Runs once AWSMobileClient reports the user state, then configures and connects the MQTT client.
 * onResult turns on auto-reconnect and turns off clean session. When there is a current user id,
 * it also registers a last-will message carrying that id on the "<apiKey>/users/server/offline"
 * topic. It then connects with a ConnectionStatusListener built from this callback. onError only
 * logs, so no connection is attempted.
 */
package com.norrerex.apisdk.network.mqtt;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttLastWillAndTestament;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;
import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.utils.Logcat;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStateCallback implements Callback<UserStateDetails> {

    public final NorrerexMqttClient client;
    /**
     * When true, each Connected status makes the listener call subscribeTokensIfNeeded.
     */
    public final boolean resubscribeOnConnect;

    public UserStateCallback(NorrerexMqttClient client, boolean resubscribeOnConnect) {
        this.client = client;
        this.resubscribeOnConnect = resubscribeOnConnect;
    }

    @Override
    public void onResult(UserStateDetails result) {
        Logcat.d(NorrerexMqttClient.class, "onResult: user state: " + result.getUserState());
        client.setAutoReconnect(true);
        // Under MQTT, a non-clean session asks the broker to keep this client's subscriptions
        // across reconnects.
        client.setCleanSession(false);
        final Norrerex norrerex = Norrerex.getInstance();

        String currentUserId = norrerex.getCurrentUserId();
        // With an empty user id, no last will is set, but the client still connects below.
        if (!currentUserId.isEmpty()) {
            JSONObject offlineData = new JSONObject();
            try {
                offlineData.put("userId", currentUserId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Broker publishes this message if the client drops unexpectedly
            AWSIotMqttLastWillAndTestament awsIotMqttLastWillAndTestament = new AWSIotMqttLastWillAndTestament(
                    norrerex.getApiKey() + "/users/server/offline",
                    offlineData.toString(),
                    AWSIotMqttQos.QOS0);

            client.setMqttLastWillAndTestament(awsIotMqttLastWillAndTestament);
        }

        // Must follow the setters, because MQTT sends the will and session options in the connect
        // request.
        client.connect(AWSMobileClient.getInstance(), new ConnectionStatusListener(this));
    }

    @Override
    public void onError(Exception e) {
        Logcat.d(NorrerexMqttClient.class, "onError: " + e);
    }
}
