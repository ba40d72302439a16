/*
 * Holds a title, a subtitle and a position in public, mutable fields; the constructor sets all
 * three as given, with no checks, and each getter returns its field unchanged.
 */
package com.norrerex.uisdk.conversation.model;

public class ConversationTag {

    public String title;
    public int position;
    public String subtitle;

    public ConversationTag(String title, int position, String subtitle) {
        this.title = title;
        this.position = position;
        this.subtitle = subtitle;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
