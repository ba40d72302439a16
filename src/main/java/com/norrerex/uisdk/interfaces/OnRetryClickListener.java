package com.norrerex.uisdk.interfaces;

/**
 * Retry callback for a failed message, which is identified by its list position.
 */
public interface OnRetryClickListener {

    /**
     * Called when user tries to retry a message that was failed.
     *
     * @param position Position of the item that was failed.
     */
    void onRetryClicked(int position);
}
