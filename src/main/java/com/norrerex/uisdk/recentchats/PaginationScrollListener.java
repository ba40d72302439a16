/*
 * Starts loading the next page when the list is scrolled to its last item. On each scroll it reads
 * the last visible position and, only when the list is non-empty, more items can load and no load
 * is running, sets the loading flag and asks the fragment for more items.
 */
package com.norrerex.uisdk.recentchats;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.apisdk.utils.Logcat;

/**
 * Scroll Listener for RecyclerView
 * */

public class PaginationScrollListener extends RecyclerView.OnScrollListener {
    public final RecentConversationListFragment fragment;

    public PaginationScrollListener(RecentConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The cast requires the recycler to use a LinearLayoutManager; any other type throws
        // ClassCastException.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) fragment.mRecyclerView.getLayoutManager();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        if (fragment.getConversations().size() > 0) {
            if (RecentConversationListFragment.canLoadMore(fragment)) {
                if (!RecentConversationListFragment.isLoadingMore(fragment)) {
                    // Load the next page once the last item becomes visible
                    if (lastVisibleItem == fragment.getConversations().size() - 1) {
                        Logcat.d(RecentConversationListFragment.class, "Scroll Condition True");

                        // Setting the flag first makes later scroll events skip this block; with
                        // 30 items, loading starts once position 29 shows.
                        RecentConversationListFragment.setLoadingMore(fragment, true);
                        RecentConversationListFragment.loadMoreItemsOf(fragment, true);
                    }
                }
            }
        }
    }
}
