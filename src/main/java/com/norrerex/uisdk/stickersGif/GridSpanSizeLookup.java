/*
 * Sets row widths for the grid: media cells (type 1) take one column, while error and progress
 * rows (types 2 and 3) take all spanCount columns, so with 4 columns a loading row fills a whole
 * line.
 */
package com.norrerex.uisdk.stickersGif;

import androidx.recyclerview.widget.GridLayoutManager;

public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final BottomGridView owner;

    /**
     * Creates span-size strategy for grid row allocation.
     */
    public GridSpanSizeLookup(BottomGridView owner) {
        this.owner = owner;
    }

    @Override
    public int getSpanSize(int position) {
        return (BottomGridView.getAdapter(owner).getItemViewType(position) != 3 &&
                BottomGridView.getAdapter(owner).getItemViewType(position) != 2) ? 1 : BottomGridView.getSpanCount(owner);
    }

}
