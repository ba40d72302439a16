/*
 * Handles the first page of results for a BottomGridView. It hides the progress bar, then, if data
 * arrived, records the total count, caches the data and replaces the grid's item list before
 * refreshing the adapter.
 */
package com.norrerex.uisdk.stickersGif;

import android.view.View;

import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.response.ListMediaResponse;

public class GridInitialLoadCallback implements CompletionHandler<ListMediaResponse> {

    public final BottomGridView gridView;

    public GridInitialLoadCallback(BottomGridView view) {
        this.gridView = view;
    }

    @Override
    public void onComplete(ListMediaResponse result, Throwable e) {
        // The spinner is hidden before the null check, so a failed or empty response still clears
        // it.
        BottomGridView.getProgressBar(gridView).setVisibility(View.GONE);
        if (result == null || result.getData() == null) {
            return;
        }
        BottomGridView.setPaused(gridView, true);
        if (String.valueOf(result.getPagination().getTotalCount()) != null) {
            BottomGridView.setTotalCount(gridView, result.getPagination().getTotalCount());
        }
        BottomGridView.saveToCache(gridView, result.getData());
        // Clearing before adding replaces any earlier contents instead of appending to them.
        BottomGridView.readItems(gridView).clear();
        BottomGridView.readItems(gridView).addAll(result.getData());
        BottomGridView.getAdapter(gridView).notifyDataSetChanged();
    }
}
