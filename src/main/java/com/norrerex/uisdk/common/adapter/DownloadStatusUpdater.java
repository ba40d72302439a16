/*
 * Updates one media page's download controls when a load completes, based on whether the message
 * at that position already has its file on disk. If the saved file exists, onSuccess hides the
 * button and the indicator. If there is no file and no download is running, it shows them. In any
 * other case it leaves their visibility as it is. It then sets the button to call
 * MediaPagerAdapter.downloadAt for this position through a MessageActionClickListener.
 */
package com.norrerex.uisdk.common.adapter;

import android.view.View;

import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.interfaces.CompletionCallback;

import java.io.File;

public class DownloadStatusUpdater implements CompletionCallback {

  public final MediaPagerAdapter adapter;

  public final int position;

  public DownloadStatusUpdater(MediaPagerAdapter mediaPagerAdapter, int itemPosition) {
    adapter = mediaPagerAdapter;
    position = itemPosition;
  }

  @Override
  public void onStart() {

  }

  @Override
  public void onSuccess() {
    // Acts on this position's own page; nothing is left to update once that page is destroyed.
    if (!adapter.bindPage(position)) {
      return;
    }
    // The null check must come first, because new File(null) throws NullPointerException.
    if(((Message) MediaPagerAdapter.getMessages(adapter).get(position)).getSavedFile() != null
        && new File(((Message) MediaPagerAdapter.getMessages(adapter).get(position)).getSavedFile()).exists()) {
      adapter.downloadButton.setVisibility(View.GONE);
      adapter.downloadView.setVisibility(View.INVISIBLE);
    } else if(!((Message) MediaPagerAdapter.getMessages(adapter).get(position)).isDownloading()) {
      adapter.downloadButton.setVisibility(View.VISIBLE);
      adapter.downloadView.setVisibility(View.VISIBLE);
    }

    adapter.downloadButton.setOnClickListener(new MessageActionClickListener(this));
  }
}
