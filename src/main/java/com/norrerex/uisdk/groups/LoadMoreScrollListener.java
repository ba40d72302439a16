/*
 * Starts the next page load when the user scrolls to the last row of the groups list. It reads the
 * fragment's item list, its more-available and loading-more flags, and its layout manager. When
 * every condition holds, it sets the loading flag and then requests a page.
 */
package com.norrerex.uisdk.groups;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.apisdk.utils.Logcat;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public final GroupsListFragment fragment;

    public LoadMoreScrollListener(GroupsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The cast assumes the fragment's RecyclerView uses a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) fragment.mRecyclerView.getLayoutManager();
        // Despite its name, this holds the last visible position, which is what the end-of-list
        // test needs.
        int firstVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // Example: with 20 items, the check passes only when position 19 is visible, more pages
        // exist and no load is running.
        if (fragment.conversationItems.size() > 0
                && GroupsListFragment.isMoreAvailable(fragment)
                && !GroupsListFragment.isLoadingMore(fragment)
                && firstVisibleItemPosition == fragment.conversationItems.size() - 1) {
            Logcat.d(GroupsListFragment.class, "Scroll Condition True");
            // The flag is set before the request, so later scroll events during the same load fail
            // the check instead of sending duplicate requests.
            GroupsListFragment.setLoadingMore(fragment, true);
            GroupsListFragment.requestPageOf(fragment, true);
        }
    }
}
