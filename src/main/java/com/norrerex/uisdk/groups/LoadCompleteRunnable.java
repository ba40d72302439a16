/*
 * Runs on the UI thread after the first page has replaced the list. It hides the shimmer and
 * update progress, refreshes the adapter, clears the refresh and retry state, and caches what was
 * loaded.
 */
package com.norrerex.uisdk.groups;

import android.view.View;

/**
 *
 * Helper runnable to load the fetched conversations when loading complete.
 */

public class LoadCompleteRunnable implements Runnable {

    public final GroupsListFragment fragment;

    public LoadCompleteRunnable(GroupsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        GroupsListFragment.toggleShimmerOf(fragment, false);
        GroupsListFragment.getAdapter(fragment).notifyDataSetChanged();
        fragment.pbUpdate.setVisibility(View.GONE);
        GroupsListFragment.setLoadingStateOf(fragment, false, false);
        // The cache is written only after the adapter is refreshed, so it holds the same items the
        // user sees.
        GroupsListFragment.cacheConversationsOf(fragment);
    }
}
