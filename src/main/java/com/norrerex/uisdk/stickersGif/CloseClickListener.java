/*
 * Click handler that dismisses the popup GifPopupController.getPopup returns for its controller,
 * whichever view was clicked.
 */
package com.norrerex.uisdk.stickersGif;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    public final GifPopupController holder;

    public CloseClickListener(GifPopupController controller) {
        holder = controller;
    }

    @Override
    public void onClick(View v) {
        GifPopupController.getPopup(holder).dismiss();
    }
}
