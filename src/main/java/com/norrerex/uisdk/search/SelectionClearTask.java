package com.norrerex.uisdk.search;

/**
 * Marks loading as unfinished, then passes false to showShimmerFor.
 */
public class SelectionClearTask implements Runnable {

    public final SearchContactsActivity activity;

    public SelectionClearTask(SearchContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SearchContactsActivity.setFinishedLoading(activity, false);
        SearchContactsActivity.showShimmerFor(activity, false);
    }
}
