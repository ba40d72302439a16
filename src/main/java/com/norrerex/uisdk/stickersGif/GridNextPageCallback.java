/*
 * Handles a later page of results for a BottomGridView. It removes the loading row first, even on
 * failure, then, if data arrived, updates the total count and appends the items.
 */
package com.norrerex.uisdk.stickersGif;

import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.response.ListMediaResponse;

public class GridNextPageCallback implements CompletionHandler<ListMediaResponse> {

    public final BottomGridView gridView;

    public GridNextPageCallback(BottomGridView view) {
        this.gridView = view;
    }

    @Override
    public void onComplete(ListMediaResponse result, Throwable e) {
        BottomGridView.removeLoadingRow(gridView);

        if (result == null || result.getData() == null) {
            return;
        }

        BottomGridView.setTotalCount(gridView, result.getPagination().getTotalCount());
        // Appended, not replaced, so earlier pages stay in the grid.
        BottomGridView.readItems(gridView).addAll(result.getData());
        BottomGridView.getAdapter(gridView).notifyDataSetChanged();
    }
}
