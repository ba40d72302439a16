/*
 * Folder-list click handler that marks the tapped folder as selected in the popup adapter at once.
 * It schedules the actual switch, an ItemSelectRunnable, 100 ms later on a Handler bound to the
 * current thread.
 */
package com.norrerex.uisdk.mediaPicker;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

public class ItemClickListener implements AdapterView.OnItemClickListener {
  public final MediaPickerFragment grid;

  public ItemClickListener(MediaPickerFragment grid) {
    this.grid = grid;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    // update selected item
    MediaPickerFragment.getPopupAdapter(grid).setSelectedPosition(position);

    // apply the selection after a short delay
    new Handler().postDelayed(new ItemSelectRunnable(this, position, parent), 100);
  }
}
