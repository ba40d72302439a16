/*
 * Click handler that ends the picker without a selection by calling the bound activity's cancel
 * path.
 */
package com.norrerex.uisdk.mediaPicker;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
  public final MediaPickerActivity activity;

  public CancelClickListener(MediaPickerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    MediaPickerActivity.cancel(activity);
  }
}
