/*
 * Forwards any retry click to the fragment's loadNextPage, ignoring which position was clicked.
 */
package com.norrerex.uisdk.contacts;

import com.norrerex.uisdk.interfaces.OnRetryClickListener;

public class ContactsRetryListener implements OnRetryClickListener {
    public final ContactsListFragment fragment;

    public ContactsRetryListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetryClicked(int position) {
        ContactsListFragment.loadNextPage(fragment);
    }
}
