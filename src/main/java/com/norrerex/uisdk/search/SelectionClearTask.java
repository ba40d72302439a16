package com.norrerex.uisdk.search;

/**
 * Marks loading as unfinished, then passes false to showShimmer.
 */
public class SelectionClearTask implements Runnable {

    public final SearchContactsActivity activity;

    public SelectionClearTask(SearchContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.isFinishedLoading = false;
        activity.showShimmer(false);
    }
}
