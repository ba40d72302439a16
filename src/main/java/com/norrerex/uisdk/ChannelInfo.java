/*
 * Mutable holder for a channel's title, subtitle and image address; all three fields are public,
 * and only the title has a getter.
 */
package com.norrerex.uisdk;

public class ChannelInfo {

    public String title;
    public String subtitle;
    public String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
