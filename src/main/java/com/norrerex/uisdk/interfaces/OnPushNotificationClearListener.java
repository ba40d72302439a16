/*
 * Single argument-free callback asking the implementer to clear push notifications.
 */
package com.norrerex.uisdk.interfaces;

public interface OnPushNotificationClearListener {
    void clearPushNotifications();
}
