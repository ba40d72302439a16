package com.norrerex.apisdk.network.mqtt;

/**
 * Called by ConnectionStatusListener on each connect, and again on every status other than
 * Connected.
 */
public interface NorrerexConnectionHandler {

    void onConnected();

    void onDisconnected();

    void onRealTimeDataUpdate(String topic, String message);
}
