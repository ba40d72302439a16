/*
 * Handles the result of a popup search by replacing the whole item list, then refreshing the grid
 * adapter.
 */
package com.norrerex.uisdk.stickersGif;

import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.response.ListMediaResponse;

public class PanelSearchCallback implements CompletionHandler<ListMediaResponse> {
    public final StickerGifPopup panel;

    public PanelSearchCallback(StickerGifPopup panel) {
        this.panel = panel;
    }

    @Override
    public void onComplete(ListMediaResponse listMediaResponse, Throwable throwable) {
        // Clearing comes first, so every response, even a failed one, removes the previous
        // results.
        StickerGifPopup.getItems(panel).clear();
        if (listMediaResponse == null || listMediaResponse.getData() == null
                || listMediaResponse.getData().isEmpty()) {
            // A failed or empty search leaves a single "no_result" string in place of Media items,
            // and the stored total is not changed.
            StickerGifPopup.getItems(panel).add("no_result");
        } else {
            StickerGifPopup.setCurrentPage(panel, listMediaResponse.getPagination().getTotalCount());
            StickerGifPopup.getItems(panel).addAll(listMediaResponse.getData());
        }
        StickerGifPopup.getGridAdapter(panel).notifyDataSetChanged();
    }
}
