/*
 * Plain holder for the map of conversation id to pending message model, which the notification
 * manager hands to PreferenceStore and reads back from it.
 */
package com.norrerex.uisdk.b;

import java.util.Map;

public class PushMessageStore {

    public Map<String, PushNotificationMessageModel> chats;
    public PushMessageStore() {
        // Default Constructer
    }

    public Map<String, PushNotificationMessageModel> getChats() {
        return chats;
    }

    public void setChats(Map<String, PushNotificationMessageModel> chats) {
        this.chats = chats;
    }
}
