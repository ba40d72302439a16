/*
 * Refreshable that first calls the wrapped listener's refresh and then dismisses the controller's
 * popup. Both steps are skipped when no listener was supplied, so the popup then stays open.
 */
package com.norrerex.uisdk.stickersGif;

import com.norrerex.uisdk.interfaces.Refreshable;

public class SearchForwarder implements Refreshable {
    public final GifPopupController holder;
    public final Refreshable searchListener;


    public SearchForwarder(GifPopupController controller, Refreshable searchListener) {
        holder = controller;
        this.searchListener = searchListener;
    }


    @Override
    public void refresh() {
        if (searchListener != null) {
            searchListener.refresh();
            GifPopupController.getPopup(holder).dismiss();
        }
    }
}
