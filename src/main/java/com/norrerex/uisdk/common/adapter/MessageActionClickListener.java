/*
 * When the download button is tapped, starts the download for the page this listener's
 * DownloadStatusUpdater belongs to. It does this by passing that updater's adapter and position to
 * MediaPagerAdapter.downloadAt.
 */
package com.norrerex.uisdk.common.adapter;

import android.view.View;

public class MessageActionClickListener implements View.OnClickListener {
  public final DownloadStatusUpdater downloadStatusUpdater;

  public MessageActionClickListener(DownloadStatusUpdater downloadStatusUpdater) {
    this.downloadStatusUpdater = downloadStatusUpdater;
  }

  @Override
  public void onClick(View v) {
    DownloadStatusUpdater downloadStatusUpdater = this.downloadStatusUpdater;
    MediaPagerAdapter.downloadAt(downloadStatusUpdater.adapter, downloadStatusUpdater.position);
  }
}
