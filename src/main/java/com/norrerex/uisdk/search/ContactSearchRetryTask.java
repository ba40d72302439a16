package com.norrerex.uisdk.search;

/**
 * Makes the same cacheSearchResults call as ContactSearchTask, using the query given at
 * construction.
 */
public class ContactSearchRetryTask implements Runnable {
    public final SearchContactsActivity activity;
    public final String query;

    public ContactSearchRetryTask(SearchContactsActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void run() {
        activity.cacheSearchResults(query);
    }
}
