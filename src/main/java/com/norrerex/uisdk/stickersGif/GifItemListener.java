/*
 * Turns grid touch gestures into picker actions for a BottomGridView. A tap passes the Media at
 * that position to the popup as the selection. A long press sets the pressing flag and opens the
 * preview, and later touches over other cells swap the preview image. Ending the touch clears the
 * flag, closes the preview and re-enables grid scrolling.
 */
package com.norrerex.uisdk.stickersGif;

import android.view.View;

import com.norrerex.uisdk.ui.RecyclerItemTouchListener;
import com.giphy.sdk.core.models.Media;

public class GifItemListener implements RecyclerItemTouchListener.ItemClickListener {

    public final BottomGridView owner;
    public final StickerGifPopup popup;

    /**
     * Handles tap/long-press media interactions inside bottom grid.
     */
    public GifItemListener(BottomGridView owner, StickerGifPopup popup) {
        this.owner = owner;
        this.popup = popup;
    }

    @Override
    public void onTouchEnd() {
        BottomGridView.setPressing(owner, false);
        BottomGridView.getPreviewPopup(owner).dismiss();

        BottomGridView.getLayoutManager(owner).setCanScroll(true);


    }

    @Override
    public void onItemClick(View view, int pos) {
        // Negative or past-the-end positions are ignored, so touches that hit no cell do nothing.
        if (pos >= 0 && pos < BottomGridView.readItems(owner).size()) {
            Media item = (Media) BottomGridView.readItems(owner).get(pos);
            popup.notifyMediaSelected(item);
        }
    }

    @Override
    public void onItemLongClick(View view, int pos) {
        if (pos >= 0 && pos < BottomGridView.readItems(owner).size()) {
            BottomGridView.setPressing(owner, true);
            Media item = (Media) BottomGridView.readItems(owner).get(pos);
            BottomGridView.showMediaPreview(owner, item);
        }
    }

    @Override
    public void onItemTouch(View view, int pos) {
        if (pos >= 0) {
            // Only while a long press is held does moving to another cell change the preview.
            if (BottomGridView.isPressing(owner)) {
                if (pos >= 0 && pos < BottomGridView.readItems(owner).size()) {
                    Media item = (Media) BottomGridView.readItems(owner).get(pos);
                    BottomGridView.showMediaPreview(owner, item);
                }
            }
        }
    }

}
