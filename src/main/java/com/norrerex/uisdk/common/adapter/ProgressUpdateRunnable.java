package com.norrerex.uisdk.common.adapter;

import com.norrerex.uisdk.ui.CircleProgressBar;

/**
 * Runs on the UI thread to show download progress on the page of its position. Skipped when that
 * page is gone or its progress view is null.
 */
public class ProgressUpdateRunnable implements Runnable {
  public final DownloadProgressCallback progressCallback;

  public final int progress;

  public ProgressUpdateRunnable(DownloadProgressCallback mediaPagerAdapter, int downloadProgress) {
    progressCallback = mediaPagerAdapter;
    progress = downloadProgress;
  }

  @Override
  public void run() {
    CircleProgressBar downloadProgress = progressCallback.adapter.bindPage(progressCallback.position)
        ? progressCallback.adapter.downloadProgress : null;
    if(downloadProgress != null) {
      downloadProgress.setProgress(progress);
    }
  }
}
