/*
 * Watches scrolling of the popup's grid and asks the popup for the next page when the last loaded
 * item comes into view. It reads the popup's item list, a stored total under getCurrentPage (set
 * to the result total count by the page callbacks) and a loading flag that it sets itself.
 */
package com.norrerex.uisdk.stickersGif;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.apisdk.utils.Logcat;

public class GridEndScrollListener extends RecyclerView.OnScrollListener {

    public final StickerGifPopup panel;

    public GridEndScrollListener(StickerGifPopup panel) {
        this.panel = panel;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The grid's layout manager must be a LinearLayoutManager or a subclass such as
        // GridLayoutManager, or this cast throws.
        int lastVisiblePosition = ((LinearLayoutManager) StickerGifPopup.getRecyclerView(panel).getLayoutManager()).findLastVisibleItemPosition();

        // Load the next page once the last loaded item is visible and more results remain.
        if (StickerGifPopup.getCurrentPage(panel) > StickerGifPopup.getItems(panel).size() && (!StickerGifPopup.isLoadingMore(panel)) &&
                (lastVisiblePosition == StickerGifPopup.getItems(panel).size() - 1)) {
            Logcat.d(StickerGifPopup.class, "Scroll Condition True");
            // The flag is set before the request so that later scroll events fail the check while
            // it stays set.
            StickerGifPopup.setLoadingMore(panel, true);
            StickerGifPopup.requestMoreResults(panel);
        }
    }
}
