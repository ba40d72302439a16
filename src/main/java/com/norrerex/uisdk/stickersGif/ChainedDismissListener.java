/*
 * Forwards a popup's dismissal to the OnDismissListener it wraps, so that listener runs when the
 * popup closes. With a null listener, onDismiss does nothing. The controller it was built with is
 * kept as a public field.
 */
package com.norrerex.uisdk.stickersGif;

import android.widget.PopupWindow;

public class ChainedDismissListener implements PopupWindow.OnDismissListener {
    public final GifPopupController holder;
    public final PopupWindow.OnDismissListener dismissListener;

    public ChainedDismissListener(GifPopupController controller, PopupWindow.OnDismissListener listener) {
        holder = controller;
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
