/*
 * Stand-in (stubs/) for the AWS IoT last will: the message the broker publishes when the client
 * drops without disconnecting.
 */
package com.amazonaws.mobileconnectors.iot;

public class AWSIotMqttLastWillAndTestament {

    private final String topic;
    private final String message;
    private final AWSIotMqttQos qos;

    public AWSIotMqttLastWillAndTestament(String topic, String message, AWSIotMqttQos qos) {
        this.topic = topic;
        this.message = message;
        this.qos = qos;
    }

    public String getTopic() {
        return topic;
    }

    public String getMessage() {
        return message;
    }

    public AWSIotMqttQos getQos() {
        return qos;
    }
}
