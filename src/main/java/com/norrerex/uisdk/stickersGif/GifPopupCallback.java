/*
 * PopupCallback for a GifPopupController. A dismiss request closes the controller's popup only
 * while it is showing, so repeated requests do nothing. Page selection is ignored.
 */
package com.norrerex.uisdk.stickersGif;

public class GifPopupCallback implements StickerGifPopup.PopupCallback {
    public final GifPopupController holder;

    public GifPopupCallback(GifPopupController controller) {
        holder = controller;
    }


    @Override
    public void onDismissRequested() {
        if (GifPopupController.getPopup(holder).isShowing()) {
            GifPopupController.getPopup(holder).dismiss();
        }
    }

    @Override
    public void onPageSelected(int position) {
    }
}
