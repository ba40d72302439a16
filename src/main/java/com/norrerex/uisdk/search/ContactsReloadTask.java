package com.norrerex.uisdk.search;

/**
 * Runnable that passes false to showShimmer on activity when run.
 */
public class ContactsReloadTask implements Runnable {

    public final SearchContactsActivity activity;

    public ContactsReloadTask(SearchContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showShimmer(false);
    }
}
