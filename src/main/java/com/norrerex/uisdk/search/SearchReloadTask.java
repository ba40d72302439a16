/*
 * Like SearchRefreshTask, but after hiding the error view the presenter reloads recent
 * conversations.
 */
package com.norrerex.uisdk.search;

public class SearchReloadTask implements Runnable {

    public final SearchContactsActivity activity;

    public SearchReloadTask(SearchContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideErrorView();
        activity.presenter.loadRecentConversations();
    }
}
