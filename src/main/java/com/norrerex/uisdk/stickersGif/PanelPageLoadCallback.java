/*
 * Handles a further page of popup results. The loading item is dropped first, even on failure, and
 * then any data is appended.
 */
package com.norrerex.uisdk.stickersGif;

import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.response.ListMediaResponse;

public class PanelPageLoadCallback implements CompletionHandler<ListMediaResponse> {
    public final StickerGifPopup panel;

    public PanelPageLoadCallback(StickerGifPopup panel) {
        this.panel = panel;
    }

    @Override
    public void onComplete(ListMediaResponse listMediaResponse, Throwable throwable) {
        StickerGifPopup.dropLoadingItem(panel);

        if (listMediaResponse == null || listMediaResponse.getData() == null) {
            return;
        }

        // The stored value is the total result count. GridEndScrollListener compares it with the
        // loaded item count to decide whether more pages remain.
        StickerGifPopup.setCurrentPage(panel, listMediaResponse.getPagination().getTotalCount());
        StickerGifPopup.getItems(panel).addAll(listMediaResponse.getData());
        StickerGifPopup.getGridAdapter(panel).notifyDataSetChanged();
    }
}
