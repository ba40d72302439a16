/*
 * Applies a folder choice from the popup. It closes the popup, fills the grid with the chosen
 * folder's files or reloads all media, updates the category button text and scrolls the grid to
 * the top.
 */
package com.norrerex.uisdk.mediaPicker;

import android.widget.AdapterView;

import com.norrerex.uisdk.mediaPicker.model.MediaFolder;

public class ItemSelectRunnable implements Runnable {
  public final ItemClickListener listener;
  public final int position;
  public final AdapterView view;

  public ItemSelectRunnable(ItemClickListener listener, int position, AdapterView view) {
    this.listener = listener;
    this.position = position;
    this.view = view;
  }

  @Override
  public void run() {
    MediaPickerFragment.getListPopupWindow(listener.grid).dismiss();

    // Position 0 reloads the full media query instead of reading a folder, and it is the only
    // choice that can show the camera tile, following the fragment's setting.
    if (position == 0) {
      MediaPickerFragment.reloadMedia(listener.grid);
      MediaPickerFragment.getCategoryButton(listener.grid)
          .setText(MediaPickerFragment.getTitle(listener.grid));
      if (MediaPickerFragment.isShowCamera(listener.grid)) {
        MediaPickerFragment.getMediaAdapter(listener.grid).setShowCamera(true);
      } else {
        MediaPickerFragment.getMediaAdapter(listener.grid).setShowCamera(false);
      }
    } else {
      // Other positions read the folder from the popup's own adapter. The button shows the
      // folder's bucketId, which the loader sets to the parent directory name, and earlier
      // selections are marked again.
      MediaFolder folder = (MediaFolder) view.getAdapter().getItem(position);
      if (null != folder) {
        MediaPickerFragment.getMediaAdapter(listener.grid).setItems(folder.items);
        MediaPickerFragment.getCategoryButton(listener.grid).setText(folder.bucketId);
        if (MediaPickerFragment.getSelectedPaths(listener.grid) != null
            && MediaPickerFragment.getSelectedPaths(listener.grid).size() > 0) {
          MediaPickerFragment.getMediaAdapter(listener.grid)
              .restoreSelection(MediaPickerFragment.getSelectedPaths(listener.grid));
        }
      }
      // The camera tile is hidden for every other position, even when the folder lookup returns
      // null.
      MediaPickerFragment.getMediaAdapter(listener.grid).setShowCamera(false);
    }

    // scroll to top
    MediaPickerFragment.getGridLayoutManager(listener.grid).scrollToPosition(0);
  }
}
