/*
 * On tap, asks MediaPagerAdapter.playVideoAt to play the item at the position that was fixed when
 * this listener was created.
 */
package com.norrerex.uisdk.common.adapter;

import android.view.View;

public class MessageItemClickListener implements View.OnClickListener {
  public final MediaPagerAdapter adapter;

  public final int position;

  public MessageItemClickListener(MediaPagerAdapter mediaPagerAdapter, int position) {
    adapter = mediaPagerAdapter;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    MediaPagerAdapter.playVideoAt(adapter, position);
  }
}
