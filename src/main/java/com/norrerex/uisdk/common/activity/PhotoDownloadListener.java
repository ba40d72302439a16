package com.norrerex.uisdk.common.activity;

import com.norrerex.uisdk.interfaces.SelectionListener;

/**
 * Receives completion and progress callbacks for the image download
 * started from {@link PhotoPreviewActivity}.
 */
public class PhotoDownloadListener implements SelectionListener {
    public final PhotoPreviewActivity activity;

    public PhotoDownloadListener(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    /**
     * This method is invoked when the download of an image is completed.
     *
     * @param position denotes position of an image in a chat
     */
    @Override
    public void onPageSelected(int position) {
        // Callbacks are moved onto the UI thread and dropped once the activity is finishing.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new DownloadCompleteTask(this));
        }
    }

    /**
     * This method is invoked whenever there is a progress in the download of an image.
     *
     * @param startLimit not used here
     * @param endLimit   current progress shown on the download progress bar
     */
    @Override
    public void onRangeSelected(int startLimit, int endLimit) {
        if (!activity.isFinishing()) {
            // Only endLimit is shown as the progress. startLimit is ignored.
            activity.runOnUiThread(new ProgressUpdateTask(this, endLimit));
        }
    }
}
