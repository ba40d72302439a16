/*
 * Tracks the MQTT client's connection state and tells the registered connection handlers about it.
 * On Connected it sets the client's mIsOnline flag and calls onConnected on each handler. It
 * resubscribes tokens when the owning UserStateCallback asked for that, then updates isOnResume so
 * that later connects count as reconnects. Every other status clears mIsOnline and calls
 * onDisconnected instead. Both branches log the status and throwable.
 */
package com.norrerex.apisdk.network.mqtt;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.utils.Logcat;

import java.util.List;

public class ConnectionStatusListener implements AWSIotMqttClientStatusCallback {

    /**
     * Supplies both the shared client whose flags this listener writes and the resubscribe setting
     * read on each connect.
     */
    public final UserStateCallback connectCallback;

    public ConnectionStatusListener(UserStateCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    @Override
    public void onStatusChanged(final AWSIotMqttClientStatus status, final Throwable throwable) {
        if (status == AWSIotMqttClientStatus.Connected) {
            connectCallback.client.mIsOnline = true;
            List<NorrerexConnectionHandler> connectionEventHandlerList
                    = connectCallback.client.getConnectionEventHandler();
            if (connectionEventHandlerList != null && !connectionEventHandlerList.isEmpty()) {
                for (NorrerexConnectionHandler handler : connectionEventHandlerList) {
                    handler.onConnected();
                }
            }
            if (connectCallback.resubscribeOnConnect) {
                connectCallback.client.subscribeTokensIfNeeded();
            }
            // Only mark the user online again on reconnects, not on the first connection
            if (connectCallback.client.isOnResume) {
                Norrerex.getInstance().setUserOnline();
            }
            // Set after the check, so the first Connected sees false and skips setUserOnline,
            // while each later one sees true.
            connectCallback.client.isOnResume = true;
        } else {
            connectCallback.client.mIsOnline = false;
            List<NorrerexConnectionHandler> connectionEventHandlerList =
                    connectCallback.client.getConnectionEventHandler();
            if (connectionEventHandlerList != null) {
                for (NorrerexConnectionHandler handler : connectionEventHandlerList) {
                    handler.onDisconnected();
                }
            }
        }

        Logcat.d(NorrerexMqttClient.class, "Status = " + String.valueOf(status));
        // String.valueOf turns a null throwable, as on a normal status change, into the text
        // "null" instead of throwing.
        Logcat.d(NorrerexMqttClient.class, "throwable = " + String.valueOf(throwable));
    }

}
