/*
 * Appends a null placeholder row to the end of the BottomGridView's item list and notifies the
 * adapter of that one insertion at the new last index.
 */
package com.norrerex.uisdk.stickersGif;

public class GridLoadMoreRunnable implements Runnable {

    public final BottomGridView gridView;

    public GridLoadMoreRunnable(BottomGridView view) {
        this.gridView = view;
    }

    @Override
    public void run() {
        BottomGridView.readItems(gridView).add(null);
        BottomGridView.getAdapter(gridView).notifyItemInserted(BottomGridView.readItems(gridView).size() - 1);
    }
}
