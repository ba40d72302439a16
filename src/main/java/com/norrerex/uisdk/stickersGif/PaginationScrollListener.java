package com.norrerex.uisdk.stickersGif;

import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.apisdk.utils.Logcat;

public class PaginationScrollListener extends RecyclerView.OnScrollListener {

    public final BottomGridView owner;

    /**
     * Creates pagination listener for bottom grid.
     * Triggers a next-page fetch when the last item is visible, more items exist
     * and no load is running.
     */
    public PaginationScrollListener(BottomGridView owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int linearLayoutManager = BottomGridView.getLayoutManager(owner).findLastVisibleItemPosition();
        // Fetches only when the server reports more items than are loaded, no fetch is in flight,
        // and the last index is visible. For example, with totalCount 500, 25 items and last
        // visible 24, a fetch starts.
        if (BottomGridView.getTotalCount(owner) > BottomGridView.readItems(owner).size() && !BottomGridView.isLoadingMore(owner) && linearLayoutManager == BottomGridView.readItems(owner).size() - 1) {
            Logcat.d(BottomGridView.class, "Scroll Condition True");
            // The flag is set before the fetch so repeated scroll events do not start duplicate
            // requests; removeLoadingItem clears it.
            BottomGridView.setLoadingMore(owner, true);
            BottomGridView.loadMore(owner);
        }
    }

}
