/*
 * Scroll listener for the media grid that pauses Glide image loading while the grid moves and
 * shows a date label during a drag. The scroll state switches the label's visibility, and each
 * scroll while the label is visible sets its text from the file date of an item near the top.
 */
package com.norrerex.uisdk.mediaPicker;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.norrerex.uisdk.mediaPicker.format.DateFormatUtils;
import com.norrerex.uisdk.mediaPicker.model.MediaFile;

public class GridScrollListener extends RecyclerView.OnScrollListener {
  public final MediaPickerFragment grid;

  public GridScrollListener(MediaPickerFragment grid) {
    this.grid = grid;
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);

    // pause image loading while scrolling
    RequestManager requestManager = Glide.with(MediaPickerFragment.getAppContext(grid));
    // Only the idle state resumes loading; dragging and settling both keep requests paused.
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      requestManager.resumeRequests();
    } else {
      requestManager.pauseRequests();
    }

    // The label appears on dragging and hides on idle; settling leaves it as it is.
    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
      MediaPickerFragment.getTimelineArea(grid).setVisibility(View.VISIBLE);
    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      MediaPickerFragment.getTimelineArea(grid).setVisibility(View.GONE);
    }
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);

    if (MediaPickerFragment.getTimelineArea(grid).getVisibility() == View.VISIBLE) {
      // The position after the first visible one is read. If that runs past the end, it falls back
      // to the last item: with 10 items and first visible 9, the position is 10, which becomes 9.
      int firstVisibleItemPosition =
          MediaPickerFragment.getGridLayoutManager(grid).findFirstVisibleItemPosition() + 1;
      if (firstVisibleItemPosition == MediaPickerFragment.getMediaAdapter(grid).getItemCount()) {
        firstVisibleItemPosition = MediaPickerFragment.getMediaAdapter(grid).getItemCount() - 1;
      }
      MediaFile firstVisibleItem =
          MediaPickerFragment.getMediaAdapter(grid).getItem(firstVisibleItemPosition);
      // A null item leaves the label's previous text in place.
      if (firstVisibleItem != null) {
        MediaPickerFragment.getTimelineArea(grid)
            .setText(DateFormatUtils.getFileDate(firstVisibleItem.path));
      }
    }
  }
}
