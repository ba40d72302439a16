/*
 * Marks loading as not finished and then shows the activity's error view, in that order.
 */
package com.norrerex.uisdk.search;

public class SearchSelectionResetTask implements Runnable {

    public final SearchContactsActivity activity;

    public SearchSelectionResetTask(SearchContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.isFinishedLoading = false;
        activity.showErrorView();
    }
}
