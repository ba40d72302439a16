package com.norrerex.uisdk.common.activity;

import android.view.View;

import com.norrerex.uisdk.utils.NorrerexUtils;

/**
 * This class provides a Runnable that is executed on UI thread when the download of an image is complete.
 */
public class DownloadCompleteTask implements Runnable {
    public final PhotoDownloadListener listener;

    public DownloadCompleteTask(PhotoDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // After unbind this skips everything, including the report to NorrerexUtils.
        if (listener.activity.pbDownload != null) {
            listener.activity.pbDownload.setVisibility(View.GONE);

            // This runs before getSavedFile is read below. Keep this order.
            PhotoPreviewActivity.getMessage(listener.activity).getFileFromLocalStorage();
            // The position is the "position" extra, which defaults to 0.
            NorrerexUtils.getInstance().onFileDownloaded(PhotoPreviewActivity.getPosition(listener.activity),
                    PhotoPreviewActivity.getMessage(listener.activity).getSavedFile());
        }
    }
}
