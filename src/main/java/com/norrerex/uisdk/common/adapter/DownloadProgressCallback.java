/*
 * Receives download events for one page of a MediaPagerAdapter and hands them to the UI thread.
 * onPageSelected posts a FileDownloadedRunnable. onRangeSelected posts a ProgressUpdateRunnable
 * that carries the to value as the progress. Both are dropped once the activity is finishing.
 */
package com.norrerex.uisdk.common.adapter;

import android.app.Activity;

import com.norrerex.uisdk.interfaces.SelectionListener;

public class DownloadProgressCallback implements SelectionListener {
  public final MediaPagerAdapter adapter;
  public final int position;

  public DownloadProgressCallback(MediaPagerAdapter mediaPagerAdapter, int i) {
    adapter = mediaPagerAdapter;
    position = i;
  }

  @Override
  public void onPageSelected(int position) {
    // The adapter's context must be an Activity, or this cast throws. The position argument is not
    // used; the runnable reads this object's position field.
    if(!((Activity) MediaPagerAdapter.getContext(adapter)).isFinishing()) {
      ((Activity) MediaPagerAdapter.getContext(adapter)).runOnUiThread(new FileDownloadedRunnable(this));
    }
  }

  @Override
  public void onRangeSelected(int from, int to) {
    if(!((Activity) MediaPagerAdapter.getContext(adapter)).isFinishing()) {
      ((Activity) MediaPagerAdapter.getContext(adapter)).runOnUiThread(new ProgressUpdateRunnable(this, to));
    }
  }
}
