package com.norrerex.uisdk.interfaces;

/**
 * Option menu callback; note that the position arrives as a String, not an int.
 */
public interface OnOptionClickListener {

    /**
     * Called when an option menu is clicked.
     *
     * @param id       Id of the item that was clicked.
     * @param position Position of the item.
     */
    void onOptionClick(int id, String position);
}
