/*
 * Sets the swipe-to-refresh spinner and the layout's enabled state to the same flag, so passing
 * false both stops the spinner and turns off pull-to-refresh.
 */
package com.norrerex.uisdk.contacts;

public class ContactsRefreshingTask implements Runnable {
    public final ContactsListFragment fragment;
    public final boolean refreshing;

    public ContactsRefreshingTask(ContactsListFragment fragment, boolean refreshing) {
        this.fragment = fragment;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        fragment.swipeRefreshLayout.setRefreshing(refreshing);
        fragment.swipeRefreshLayout.setEnabled(refreshing);
    }
}
