/*
 * Posted to the UI thread once every selected image is processed; it hides the progress dialog and
 * then returns the result.
 */
package com.norrerex.uisdk.mediaPicker;

public class DismissDialogRunnable implements Runnable {
  public final ProcessedPathConsumer consumer;

  public DismissDialogRunnable(ProcessedPathConsumer consumer) {
    this.consumer = consumer;
  }

  @Override
  public void run() {
    MediaPickerActivity.getProgressDialog(consumer.activity).dismiss();
    MediaPickerActivity.submit(consumer.activity);
  }
}
