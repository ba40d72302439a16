/*
 * Stand-in (stubs/) for the AWS IoT MQTT callback of a message on a subscribed topic.
 */
package com.amazonaws.mobileconnectors.iot;

public interface AWSIotMqttNewMessageCallback {

    void onMessageArrived(String topic, byte[] data);
}
