package com.norrerex.uisdk.interfaces;

/**
 * Long-click callback that reports only the item's position, not the item itself.
 */
public interface OnLongClickListener {
    /**
     * Called when an item is long clicked.
     *
     * @param position Position of the item that was long clicked.
     */
    void onLongClick(int position);
}
