/*
 * Deferred call that hands the query captured at construction to the activity's cacheSearchResults
 * when the Runnable is run.
 */
package com.norrerex.uisdk.search;

public class ContactSearchTask implements Runnable {

    public final SearchContactsActivity activity;
    public final String query;

    public ContactSearchTask(SearchContactsActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void run() {
        activity.cacheSearchResults(query);
    }
}
