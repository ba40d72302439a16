/*
 * Wraps one path resolution for Flowable.defer: call resolves the path at subscription and turns
 * any exception into an error signal, which reaches ErrorConsumer instead of being thrown.
 */
package com.norrerex.uisdk.mediaPicker;

import io.reactivex.Flowable;

import java.util.concurrent.Callable;

public class PathCallable implements Callable<Flowable<String>> {
  public final MediaPickerActivity activity;
  public final String path;

  public PathCallable(MediaPickerActivity activity, String path) {
    this.activity = activity;
    this.path = path;
  }

  @Override
  public Flowable<String> call() {
    try {
      return Flowable.just(MediaPickerActivity.resolvePath(activity, path));
    } catch (Exception e) {
      return Flowable.error(e);
    }
  }
}
