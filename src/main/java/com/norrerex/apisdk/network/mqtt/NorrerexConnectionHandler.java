package com.norrerex.apisdk.network.mqtt;

/**
 * Called by ConnectionStatusListener on each connect, and again on every status other than
 * Connected; onRealTimeDataUpdate gets the topic and payload of every realtime message. Each
 * method does nothing unless an implementer overrides it.
 */
public interface NorrerexConnectionHandler {

    default void onConnected() {
    }

    default void onDisconnected() {
    }

    default void onRealTimeDataUpdate(String topic, String message) {
    }
}
