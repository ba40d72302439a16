/*
 * Clears the error view and then asks the presenter to load recent users again, so the error is
 * hidden before loading starts.
 */
package com.norrerex.uisdk.search;

public class SearchRefreshTask implements Runnable {
    public final SearchContactsActivity activity;

    public SearchRefreshTask(SearchContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideErrorView();
        activity.presenter.loadRecentUsers();
    }
}
