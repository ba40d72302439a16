/*
 * Appends a null placeholder row to the end of the popup's item list and notifies the grid adapter
 * of that single insertion.
 */
package com.norrerex.uisdk.stickersGif;

public class PanelLoadMoreRunnable implements Runnable {
    public final StickerGifPopup panel;

    public PanelLoadMoreRunnable(StickerGifPopup panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        StickerGifPopup.getItems(panel).add(null);
        StickerGifPopup.getGridAdapter(panel).notifyItemInserted(StickerGifPopup.getItems(panel).size() - 1);
    }
}
