package com.norrerex.uisdk.common.adapter;

import com.norrerex.uisdk.ui.CircleProgressBar;

/**
 * Runs on the UI thread to show download progress. Skipped when the progress view is null.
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
    CircleProgressBar downloadProgress = progressCallback.adapter.downloadProgress;
    if(downloadProgress != null) {
      downloadProgress.setProgress(progress);
    }
  }
}
