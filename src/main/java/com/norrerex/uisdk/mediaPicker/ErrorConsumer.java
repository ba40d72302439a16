/*
 * Error callback for each image's path resolution; it only prints the stack trace and changes no
 * picker state.
 */
package com.norrerex.uisdk.mediaPicker;

import io.reactivex.functions.Consumer;

public class ErrorConsumer implements Consumer<Throwable> {
  public final MediaPickerActivity activity;

  public ErrorConsumer(MediaPickerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void accept(Throwable throwable) {
    throwable.printStackTrace();
  }
}
