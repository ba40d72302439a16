package com.norrerex.uisdk.interfaces;

/**
 * Click callback that reports only the item's position, not the item itself.
 */
public interface OnItemClickListener {

    /**
     * Called when an item is clicked.
     *
     * @param position Position of the item that was clicked.
     */
    void onItemClick(int position);
}
