/*
 * Click handler for the done button that acts only when at least one image or video is selected.
 */
package com.norrerex.uisdk.mediaPicker;

import android.view.View;

public class CommitClickListener implements View.OnClickListener {
  public final MediaPickerActivity activity;

  public CommitClickListener(MediaPickerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if ((MediaPickerActivity.getSelectedImages(activity) != null
        && MediaPickerActivity.getSelectedImages(activity).size() > 0)
        || (MediaPickerActivity.getSelectedVideos(activity) != null
        && MediaPickerActivity.getSelectedVideos(activity).size() > 0)) {
      // Images are resolved asynchronously behind a progress dialog before the result is returned,
      // while a selection holding only videos returns at once.
      if (MediaPickerActivity.getSelectedImages(activity) != null
          && !MediaPickerActivity.getSelectedImages(activity).isEmpty()) {
        activity.processSelection();
      } else {
        MediaPickerActivity.submit(activity);
      }
    }
  }
}
