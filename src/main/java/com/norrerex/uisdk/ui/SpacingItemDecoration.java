package com.norrerex.uisdk.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same space between neighbouring items, in lists and grids, and none at the outer
 * edges. In a grid the columns stay equally wide.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacingDp;

    /**
     * @param spacingDp the space between items, in dp
     */
    public SpacingItemDecoration(int spacingDp) {
        this.spacingDp = spacingDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spacing = Math.round(spacingDp * parent.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int spanCount = gridLayoutManager.getSpanCount();
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int column = params.getSpanIndex();
            int lastColumn = column + params.getSpanSize() - 1;
            // Each column gives up the same width: e.g. with 2 columns and 8px, 4px on the inner
            // side of each.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (lastColumn + 1) * spacing / spanCount;
            if (gridLayoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) > 0) {
                outRect.top = spacing;
            }
        } else if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL) {
            if (position > 0) {
                outRect.left = spacing;
            }
        } else if (position > 0) {
            outRect.top = spacing;
        }
    }
}
