/*
 * Stand-in (stubs/) for the AWS IoT MQTT manager. The real one only reaches an AWS IoT endpoint
 * over TLS with AWS-signed credentials; this one hands on to Eclipse Paho and connects to the
 * broker address given as its endpoint (e.g. tcp://127.0.0.1:1883). Only the members the SDK
 * calls are here.
 */
package com.amazonaws.mobileconnectors.iot;

import com.amazonaws.auth.AWSCredentialsProvider;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus;

public class AWSIotMqttManager {

    private final String clientId;
    private final String endpoint;
    private final Map<String, AWSIotMqttNewMessageCallback> subscriptions = new ConcurrentHashMap<>();
    private boolean autoReconnect;
    private boolean cleanSession = true;
    private AWSIotMqttLastWillAndTestament lastWill;
    private MqttAsyncClient client;

    public AWSIotMqttManager(String clientId, String endpoint) {
        this.clientId = clientId;
        this.endpoint = endpoint;
    }

    public void setAutoReconnect(boolean enabled) {
        this.autoReconnect = enabled;
    }

    public void setCleanSession(boolean cleanSession) {
        this.cleanSession = cleanSession;
    }

    public void setMqttLastWillAndTestament(AWSIotMqttLastWillAndTestament lastWill) {
        this.lastWill = lastWill;
    }

    /**
     * The credentials provider is ignored here and the connection is an unsigned Paho connection
     * to the endpoint. The AWS SDK's manager uses the provider to sign its connection to AWS IoT.
     */
    public void connect(AWSCredentialsProvider credentialsProvider, final AWSIotMqttClientStatusCallback callback) {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setAutomaticReconnect(autoReconnect);
        options.setCleanSession(cleanSession);
        // The maximum reconnect delay is fixed at one second here. The AWS SDK's manager sets its
        // reconnect backoff through setReconnectRetryLimits, which this stub lacks.
        options.setMaxReconnectDelay(1000);
        if (lastWill != null) {
            options.setWill(lastWill.getTopic(), lastWill.getMessage().getBytes(StandardCharsets.UTF_8),
                    lastWill.getQos().asInt(), false);
        }
        try {
            client = new MqttAsyncClient(endpoint, clientId, new MemoryPersistence());
            client.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    callback.onStatusChanged(AWSIotMqttClientStatus.Connected, null);
                }

                @Override
                public void connectionLost(Throwable cause) {
                    callback.onStatusChanged(AWSIotMqttClientStatus.ConnectionLost, cause);
                    if (autoReconnect) {
                        callback.onStatusChanged(AWSIotMqttClientStatus.Reconnecting, cause);
                    }
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    AWSIotMqttNewMessageCallback subscriber = subscriptions.get(topic);
                    if (subscriber != null) {
                        subscriber.onMessageArrived(topic, message.getPayload());
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            callback.onStatusChanged(AWSIotMqttClientStatus.Connecting, null);
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                }

                @Override
                public void onFailure(IMqttToken token, Throwable exception) {
                    callback.onStatusChanged(AWSIotMqttClientStatus.ConnectionLost, exception);
                }
            });
        } catch (MqttException e) {
            callback.onStatusChanged(AWSIotMqttClientStatus.ConnectionLost, e);
        }
    }

    public void subscribeToTopic(String topic, AWSIotMqttQos qos, AWSIotMqttNewMessageCallback callback) {
        subscriptions.put(topic, callback);
        try {
            if (client != null && client.isConnected()) {
                // Returns once the broker has acknowledged the subscription.
                client.subscribe(topic, qos.asInt()).waitForCompletion(5000);
            }
        } catch (MqttException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends the connection and any reconnecting; the last will is not sent.
     */
    public boolean disconnect() {
        if (client == null) {
            return false;
        }
        try {
            client.disconnect(0).waitForCompletion(1000);
        } catch (MqttException e) {
            // not connected: only the reconnecting has to stop
        }
        try {
            client.close(true);
        } catch (MqttException e) {
            return false;
        }
        return true;
    }
}
