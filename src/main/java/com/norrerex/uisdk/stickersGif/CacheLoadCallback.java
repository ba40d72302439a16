/*
 * Applies a cached list of Media to a BottomGridView. When the stored response holds at least one
 * entry and the grid is not paused, it replaces all items, refreshes the adapter and hides the
 * loading spinner. Failures are ignored, leaving the grid to the network load.
 */
package com.norrerex.uisdk.stickersGif;

import android.view.View;

import com.norrerex.uisdk.cache.GetCallback;
import com.norrerex.uisdk.cache.Result;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.network.response.ListMediaResponse;

import java.util.List;

public class CacheLoadCallback implements GetCallback<ListMediaResponse> {

    public final BottomGridView owner;

    public CacheLoadCallback(BottomGridView owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Result<ListMediaResponse> response) {
        if (response.getCachedObject() != null) {
            List<Media> data = response.getCachedObject().getData();
            // Null or empty cached data leaves any items already shown untouched.
            if (data != null && data.size() > 0 && !BottomGridView.isPaused(owner)) {
                BottomGridView.readItems(owner).clear();
                BottomGridView.readItems(owner).addAll(data);
                BottomGridView.getAdapter(owner).notifyDataSetChanged();
                BottomGridView.getProgressBar(owner).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(Exception e) {

    }

}
