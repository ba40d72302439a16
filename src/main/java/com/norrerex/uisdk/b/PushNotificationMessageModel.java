/*
 * Holds one conversation's pending notification state: its title, profile icon, group flag, the
 * message lines received so far, and the notification id it was last posted under.
 */
package com.norrerex.uisdk.b;

import java.util.List;

public class PushNotificationMessageModel {

    public String title;
    public String profileIcon;
    public boolean isGroupChat;

    /**
     * Held by reference, and the manager appends new messages to this same list in place.
     */
    public List<String> lines;

    /**
     * Stays 0 until a grouped redraw assigns 1 or higher; the pre-N path never sets it.
     */
    public int notificationId;

    public PushNotificationMessageModel(String title, String profileIcon, boolean isGroupChat, List<String> lines) {
        this.title = title;
        this.profileIcon = profileIcon;
        this.isGroupChat = isGroupChat;
        this.lines = lines;
    }

    public List<String> getLines() {
        return lines;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getProfileIcon() {
        return profileIcon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isGroupChat() {
        return isGroupChat;
    }

    /**
     * Leaves out the message lines, so logging a model does not print message text.
     */
    @Override
    public String toString() {
        return "PushNotificationMessageModel{" +
                "title='" + title + '\'' +
                ", profileIcon='" + profileIcon + '\'' +
                ", isGroupChat=" + isGroupChat +
                ", notificationId=" + notificationId +
                '}';
    }
}
