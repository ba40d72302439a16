/*
 * Runs on the UI thread after a page's download finishes. It hides that page's progress view, then
 * asks the message at the callback's position to load its file from local storage. Finally it
 * reports the position and the saved file path to NorrerexUtils.
 */
package com.norrerex.uisdk.common.adapter;

import android.view.View;

import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.utils.NorrerexUtils;

public class FileDownloadedRunnable implements Runnable {
  public final DownloadProgressCallback callback;

  public FileDownloadedRunnable(DownloadProgressCallback downloadProgressCallback) {
    callback = downloadProgressCallback;
  }

  @Override
  public void run() {
    View downloadProgress = callback.adapter.bindPage(callback.position) ? callback.adapter.downloadProgress : null;
    // The progress view is hidden only while the position's page is alive; the file is reported
    // either way.
    if(downloadProgress != null) {
      downloadProgress.setVisibility(View.GONE);
    }

    ((Message) MediaPagerAdapter.getMessages(callback.adapter).get(callback.position)).getFileFromLocalStorage();

    // getSavedFile is read after getFileFromLocalStorage, so the reported path is whatever that
    // call left on the message.
    NorrerexUtils.getInstance().onFileDownloaded(callback.position,
        ((Message) MediaPagerAdapter.getMessages(callback.adapter).get(callback.position)).getSavedFile());
  }
}
