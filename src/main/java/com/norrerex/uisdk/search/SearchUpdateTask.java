/*
 * Runnable that only shows the activity's error view, without changing isFinishedLoading.
 */
package com.norrerex.uisdk.search;

public class SearchUpdateTask implements Runnable {

    public final SearchContactsActivity activity;

    public SearchUpdateTask(SearchContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showErrorView();
    }
}
