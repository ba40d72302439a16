package com.norrerex.uisdk.common.activity;

import com.norrerex.uisdk.ui.CircleProgressBar;

/**
 * This class provides a Runnable that is executed on UI thread to display the download progress.
 */
public class ProgressUpdateTask implements Runnable {
    public final PhotoDownloadListener listener;
    public final int progress;

    public ProgressUpdateTask(PhotoDownloadListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        CircleProgressBar pbDownload = listener.activity.pbDownload;
        // pbDownload is null after unbind, so a progress update that arrives late is dropped.
        if (pbDownload != null) {
            // The value comes from endLimit in onRangeSelected.
            pbDownload.setProgress(progress);
        }
    }
}
