/*
 * Routes a click on the retry view to the fragment's onRetryClick; the debouncing base class
 * filters rapid repeat clicks before doClick runs.
 */
package com.norrerex.uisdk.contacts;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public class RetryClickListener extends DebouncingOnClickListener {
    public final ContactsListFragment_ViewBinding binding;
    public final ContactsListFragment fragment;

    public RetryClickListener(ContactsListFragment_ViewBinding binding, ContactsListFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onRetryClick();
    }
}
