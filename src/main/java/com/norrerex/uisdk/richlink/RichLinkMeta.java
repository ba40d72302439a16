/*
 * Plain holder of the page data a preview shows: LinkMetaParser sets all five fields, Gson
 * serializes them, and LinkPreview.setLinkFromMeta reads them through the getters.
 */
package com.norrerex.uisdk.richlink;

/**
 * What a link preview shows about a page. Stored as JSON (Gson) in RichLinkTask.metaData.
 */
public class RichLinkMeta {

    public String url;
    public String title;
    public String description;
    /**
     * Empty, not null, when the page has no og:image; LinkPreview hides the image for either.
     */
    public String imageUrl;
    /**
     * The page's host when og:site_name is missing or empty.
     */
    public String siteName;

    public RichLinkMeta() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }
}
