package com.norrerex.uisdk.mediaPicker;

import android.view.View;

public class DropdownToggleListener implements View.OnClickListener {
  public final MediaPickerFragment grid;

  public DropdownToggleListener(MediaPickerFragment grid) {
    this.grid = grid;
  }

  @Override
  public void onClick(View v) {

    // The popup is created on first use.
    if (MediaPickerFragment.getListPopupWindow(grid) == null) {
      MediaPickerFragment.showPopupWindow(grid);
    }

    if (MediaPickerFragment.getListPopupWindow(grid).isShowing()) {  // if popup window is showing when toggle button clicked, dismiss popup window and return
      MediaPickerFragment.getListPopupWindow(grid).dismiss();
    } else {        // else show popup window and set list view selection
      MediaPickerFragment.getListPopupWindow(grid).show();

      // get selected popup list view index and show the item just below the first displayed item
      int index = MediaPickerFragment.getPopupAdapter(grid).getSelectedPosition();
      // Scrolls to the row above the selection so the selected folder sits second from the top,
      // e.g. selection 5 scrolls to 4. Row 0 stays at 0.
      index = index == 0 ? index : (index - 1);
      MediaPickerFragment.getListPopupWindow(grid).getListView().setSelection(index);
    }
  }
}
