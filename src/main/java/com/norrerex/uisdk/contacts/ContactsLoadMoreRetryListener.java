/*
 * Answers a retry tap on the load-more row by asking the fragment to load the next page; the
 * tapped position is not used.
 */
package com.norrerex.uisdk.contacts;

import com.norrerex.uisdk.interfaces.OnRetryClickListener;

public class ContactsLoadMoreRetryListener implements OnRetryClickListener {
    public final ContactsListFragment fragment;

    public ContactsLoadMoreRetryListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetryClicked(int position) {
        ContactsListFragment.loadNextPage(fragment);
    }
}
