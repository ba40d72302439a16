/*
 * Retries paging by calling loadNextPage on the fragment whenever retry is clicked, ignoring the
 * clicked position.
 */
package com.norrerex.uisdk.contacts;

import com.norrerex.uisdk.interfaces.OnRetryClickListener;

public class ContactsPageRetryListener implements OnRetryClickListener {
    public final ContactsListFragment fragment;

    public ContactsPageRetryListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetryClicked(int position) {
        ContactsListFragment.loadNextPage(fragment);
    }
}
