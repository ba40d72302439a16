package com.norrerex.uisdk.mediaPicker;

import com.norrerex.apisdk.utils.Logcat;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Called on an io thread once per resolved path. The path list is shared by all subscriptions of
 * one processSelection run.
 */
public class ProcessedPathConsumer implements Consumer<String> {
  public final MediaPickerActivity activity;
  public final List paths;

  public ProcessedPathConsumer(MediaPickerActivity activity, List paths) {
    this.activity = activity;
    this.paths = paths;
  }

  @Override
  public void accept(String file) {
    // Paths arrive on several io threads at once, so counting and collecting share one lock.
    synchronized (paths) {
      activity.processedCount++;
      // Null or empty paths are counted but not collected.
      if (file != null && !file.isEmpty()) {
        paths.add(file);
      }

      // Once every selected image is processed, the selection is replaced by the processed paths.
      if (MediaPickerActivity.getProcessedCount(activity)
          == MediaPickerActivity.getSelectedImages(activity).size()) {
        Logcat.d(MediaPickerActivity.class, "All image processed");
        MediaPickerActivity.getSelectedImages(activity).clear();
        MediaPickerActivity.getSelectedImages(activity).addAll(paths);
        activity.runOnUiThread(new DismissDialogRunnable(this));
      }
    }
  }
}
