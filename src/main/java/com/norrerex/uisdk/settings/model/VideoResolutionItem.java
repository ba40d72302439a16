package com.norrerex.uisdk.settings.model;

/**
 * One video-call resolution offered in the settings, e.g. label "960 x 720" with width 720 and
 * height 960.
 */
public class VideoResolutionItem {

    private final String label;
    private final int width;
    private final int height;

    public VideoResolutionItem(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The text shown in the list, which is the label.
     */
    public String getResolution() {
        return label;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
